// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * A banner at the top of the screen (a Dialog that lets touches outside it through to the
 * screen): icon, title, message and, below them, an optional layout of the app handed to
 * OnBindView. It closes by itself after the duration, or on dismiss().
 */
public class Notification extends BaseDialog {

    /**
     * show() stores the texts and icon and opens a banner at the top. setCustomView() inflates the
     * app's layout into it once, either right away or when the banner is built, and onShown()
     * schedules the dismiss after the fixed LONG_MILLIS.
     */
    public enum DURATION_TIME {
        LONG
    }

    public interface OnBindView {
        void onBind(Notification notification, View v);
    }

    private static final long LONG_MILLIS = 3500;

    private CharSequence title;
    private CharSequence message;
    private int iconResId;
    private int customLayoutResId;
    private OnBindView onBindView;
    private LinearLayout box;
    private View customView;
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            doDismiss();
        }
    };

    /**
     * The style and durationTime arguments are ignored here, so every banner has the same look and
     * closes after the same time, unlike the library, where they choose its look and how long it
     * stays.
     */
    public static Notification show(AppCompatActivity activity, String title, String message, int iconResId,
                                    DialogSettings.STYLE style, DURATION_TIME durationTime) {
        Notification notification = new Notification();
        notification.activity = activity;
        notification.title = title;
        notification.message = message;
        notification.iconResId = iconResId;
        notification.showDialog();
        return notification;
    }

    public Notification setCustomView(int layoutResId, OnBindView onBindView) {
        this.customLayoutResId = layoutResId;
        this.onBindView = onBindView;
        update();
        return this;
    }

    public void dismiss() {
        doDismiss();
    }

    @Override
    protected Dialog build() {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconResId);
        row.addView(icon, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        TextView titleView = new TextView(activity);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(title);
        texts.addView(titleView);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        texts.addView(messageView);
        row.addView(texts);
        box.addView(row);

        Dialog banner = new Dialog(activity);
        banner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        banner.setContentView(box);
        Window window = banner.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        return banner;
    }

    @Override
    protected void apply() {
        super.apply();
        if (customLayoutResId != 0 && customView == null) {
            customView = LayoutInflater.from(activity).inflate(customLayoutResId, box, false);
            box.addView(customView);
            if (onBindView != null) {
                onBindView.onBind(this, customView);
            }
        }
    }

    @Override
    protected void onShown() {
        new Handler(Looper.getMainLooper()).postDelayed(autoDismiss, LONG_MILLIS);
    }
}
