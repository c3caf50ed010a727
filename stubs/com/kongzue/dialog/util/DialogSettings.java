// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.util;

/**
 * Global look of the dialogs. The stand-in keeps the values the app sets; its dialogs all use
 * the platform look, so they change nothing.
 */
public class DialogSettings {

    public enum STYLE {
        STYLE_KONGZUE, STYLE_IOS
    }

    public enum THEME {
        LIGHT, DARK
    }

    public static STYLE style = STYLE.STYLE_KONGZUE;
    public static THEME theme = THEME.LIGHT;
    public static THEME tipTheme = THEME.LIGHT;
    public static boolean isUseBlur = false;
}
