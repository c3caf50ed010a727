// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * A message with an OK button and, when its text is not empty, a cancel button (the
 * AlertDialog's positive and negative buttons). The OK listener returning true keeps the dialog
 * open; false, or no listener, closes it. Cancel closes it.
 */
public class MessageDialog extends BaseDialog {
    private CharSequence title;
    private CharSequence message;
    private CharSequence okButton;
    private CharSequence cancelButton;
    private OnDialogButtonClickListener onOkButtonClickListener;

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton) {
        return show(activity, title, message, okButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        return new MessageDialog().start(activity, title, message, okButton, cancelButton);
    }

    protected MessageDialog start(AppCompatActivity activity, CharSequence title, CharSequence message,
                                  CharSequence okButton, CharSequence cancelButton) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        showDialog();
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener listener) {
        return setOnOkButtonClickListener(listener);
    }

    /** Title, message, buttons and, in an InputDialog, its input field. */
    protected AlertDialog.Builder builder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(message) ? null : message)
                .setPositiveButton(okButton, null);
        if (!TextUtils.isEmpty(cancelButton)) {
            builder.setNegativeButton(cancelButton, null);
        }
        return builder;
    }

    @Override
    protected Dialog build() {
        return builder().create();
    }

    /** Calls the OK listener; true keeps the dialog open. */
    protected boolean okKeepsOpen(View v) {
        return onOkButtonClickListener != null && onOkButtonClickListener.onClick(this, v);
    }

    @Override
    protected void onShown() {
        // The AlertDialog's own click handling would close the dialog whatever the listener says.
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!okKeepsOpen(v)) {
                    doDismiss();
                }
            }
        });
    }
}
