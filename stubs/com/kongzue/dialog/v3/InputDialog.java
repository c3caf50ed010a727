// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.InputInfo;

/**
 * A MessageDialog with one EditText. The OK listener gets the text typed; returning true keeps
 * the dialog open, false (or no listener) closes it. An empty cancel text means no cancel button.
 */
public class InputDialog extends MessageDialog {
    /**
     * build() makes the input field, and apply() pushes the hint, input type and preset text into
     * it. apply() skips setText when the field already holds that text, so re-applying after
     * another setter leaves the cursor where it is. okKeepsOpen passes the typed text to the OK
     * listener.
     */
    private CharSequence hintText;
    private String inputText;
    private InputInfo inputInfo;
    private OnInputDialogButtonClickListener onOkButtonClickListener;
    private EditText editText;

    public static InputDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                   CharSequence okButton, CharSequence cancelButton) {
        return (InputDialog) new InputDialog().start(activity, title, message, okButton, cancelButton);
    }

    public InputDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        update();
        return this;
    }

    public InputDialog setHintText(CharSequence hintText) {
        this.hintText = hintText;
        update();
        return this;
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        update();
        return this;
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        this.inputInfo = inputInfo;
        update();
        return this;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    @Override
    protected Dialog build() {
        editText = new EditText(activity);
        editText.setSingleLine(true);
        FrameLayout box = new FrameLayout(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad / 2, pad, 0);
        box.addView(editText);
        return builder().setView(box).create();
    }

    @Override
    protected void apply() {
        super.apply();
        editText.setHint(hintText);
        if (inputInfo != null) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | inputInfo.getInputType());
        }
        if (inputText != null && !inputText.equals(editText.getText().toString())) {
            editText.setText(inputText);
            editText.setSelection(inputText.length());
        }
    }

    @Override
    protected boolean okKeepsOpen(View v) {
        return onOkButtonClickListener != null
                && onOkButtonClickListener.onClick(this, v, editText.getText().toString());
    }
}
