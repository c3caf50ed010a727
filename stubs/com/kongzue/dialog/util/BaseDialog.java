// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * Common part of the dialogs: a platform Dialog shown on the given activity. Showing and
 * dismissing always happen on the main thread (at once when called there, posted otherwise),
 * so the app may call them from worker threads. The chained setters store their value and
 * update the live dialog.
 */
public abstract class BaseDialog {

    /** True from show until the dialog is dismissed. */
    public boolean isShow;

    protected AppCompatActivity activity;
    protected Dialog dialog;
    protected boolean cancelable = true;
    private boolean dismissed;

    /** Builds the platform dialog; called on the main thread. */
    protected abstract Dialog build();

    /** Applies the stored settings to the live dialog; called on the main thread. */
    protected void apply() {
        dialog.setCancelable(cancelable);
    }

    /** Called on the main thread once the dialog is showing. */
    protected void onShown() {
    }

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    protected void showDialog() {
        isShow = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dismissed || activity.isFinishing()) {
                    isShow = false;
                    return;
                }
                dialog = build();
                apply();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        isShow = false;
                    }
                });
                dialog.show();
                onShown();
            }
        });
    }

    /** Re-applies the settings after a setter, once the dialog exists. */
    protected void update() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    apply();
                }
            }
        });
    }

    public void doDismiss() {
        dismissed = true;
        isShow = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
