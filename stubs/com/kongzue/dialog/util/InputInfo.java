// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.util;

/**
 * Input settings of an InputDialog: an android.text.InputType value, to which the dialog adds
 * TYPE_CLASS_TEXT (so a bare variation such as TYPE_TEXT_VARIATION_PASSWORD works).
 */
public class InputInfo {
    private int inputType;

    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getInputType() {
        return inputType;
    }
}
