// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.util;

/**
 * Text look of menu rows: a colour and a size in sp. Unset values keep the platform look.
 */
public class TextInfo {
    private int fontColor;
    private boolean hasFontColor;
    private int fontSize = -1;

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        hasFontColor = true;
        return this;
    }

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public int getFontColor() {
        return fontColor;
    }

    public boolean hasFontColor() {
        return hasFontColor;
    }

    /** The size in sp, or -1 when unset. */
    public int getFontSize() {
        return fontSize;
    }
}
