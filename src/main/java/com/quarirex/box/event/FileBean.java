package com.quarirex.box.event;

import java.io.File;

/**
 * One entry of a phone folder listing, with its selection state in edit mode.
 */
public class FileBean {

    private File file;
    private boolean selected;

    public FileBean(File file, boolean selected) {
        this.file = file;
        this.selected = selected;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
