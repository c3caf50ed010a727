// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.interfaces;

/**
 * Item listener of a BottomMenu: the text of the row tapped and its index.
 */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
