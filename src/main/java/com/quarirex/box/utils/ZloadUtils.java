/*
 * Wraps the Kongzue dialog library for activities. showDialog and dismissDialog put up and take
 * down a cancelable dark wait dialog. NotificationShow shows a long-duration notification with a
 * custom two-button layout: one button opens the transfer list screen and the other only closes
 * the notification.
 */
package com.quarirex.box.utils;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.Notification;
import com.kongzue.dialog.v3.WaitDialog;
import com.quarirex.box.R;
import com.quarirex.box.activity.TransmissionListActivity;

public class ZloadUtils {

    /* ****************************************************************************
     动画加载
    *****************************************************************************/
    public static void showDialog(AppCompatActivity context,String tip) {
        // An empty tip falls back to the R.string.load text, while a null tip throws
        // NullPointerException at equals.
        WaitDialog.show(context, tip.equals("")?context.getResources().getString(R.string.load):tip).setCancelable(true)
                .setTheme(DialogSettings.THEME.DARK);
    }

    public static void dismissDialog() {
        // Calls the library's static dismiss, which takes no handle from showDialog.
        WaitDialog.dismiss();
    }


    /*****************************************************************************
     滑动通知
    *****************************************************************************/
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void NotificationShow(AppCompatActivity context,String title) {
        // Annotated for API 23 and up; uses the R.string.notification text, the launcher icon and
        // the library's iOS style.
        Notification.show(context,context.getResources().getString(R.string.notification), title,
                R.mipmap.ic_launcher, DialogSettings.STYLE.STYLE_IOS, Notification.DURATION_TIME.LONG)
                .setCustomView(R.layout.layout_custom_notification_button,
                        new Notification.OnBindView() {
                            @Override
                            public void onBind(Notification notification, View v) {
                                // Both views must exist in layout_custom_notification_button, or
                                // the setOnClickListener calls below throw NullPointerException.
                                TextView btnReply = v.findViewById(R.id.btn_reply);
                                TextView dismiss = v.findViewById(R.id.dismiss);
                                btnReply.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismisses first, then starts TransmissionListActivity
                                        // from the captured activity.
                                        notification.dismiss();
                                        Intent intent = new Intent(context, TransmissionListActivity.class);
                                        context.startActivity(intent);
                                        // overridePendingTransition must follow startActivity
                                        // directly for the enter and hold animations to apply.
                                        context.overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                                    }
                                });
                                dismiss.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The second button only closes the notification, with no
                                        // navigation.
                                        notification.dismiss();
                                    }
                                });
                            }
                        });
    }


}
