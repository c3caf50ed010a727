// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * A spinner with a message. One at a time: showing again on the same activity while one is up
 * only changes its message. The static dismiss() closes it and may be called from any thread.
 */
public class WaitDialog extends BaseDialog {
    private static WaitDialog current;

    private CharSequence message;
    private DialogSettings.THEME theme = DialogSettings.tipTheme;
    private LinearLayout box;
    private TextView messageView;

    public static WaitDialog show(AppCompatActivity activity, String message) {
        WaitDialog old = current;
        if (old != null && old.isShow && old.activity == activity) {
            old.message = message;
            old.update();
            return old;
        }
        if (old != null) {
            old.doDismiss();
        }
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.activity = activity;
        waitDialog.message = message;
        current = waitDialog;
        waitDialog.showDialog();
        return waitDialog;
    }

    public static void dismiss() {
        WaitDialog waitDialog = current;
        current = null;
        if (waitDialog != null) {
            waitDialog.doDismiss();
        }
    }

    public WaitDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        update();
        return this;
    }

    public WaitDialog setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        update();
        return this;
    }

    @Override
    protected Dialog build() {
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        box = new LinearLayout(activity);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setPadding(pad, 0, 0, 0);
        box.addView(messageView);
        return new AlertDialog.Builder(activity).setView(box).create();
    }

    @Override
    protected void apply() {
        super.apply();
        messageView.setText(message);
        boolean dark = theme == DialogSettings.THEME.DARK;
        box.setBackgroundColor(dark ? 0xE0333333 : Color.WHITE);
        messageView.setTextColor(dark ? Color.WHITE : Color.BLACK);
    }
}
