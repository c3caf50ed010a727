package com.quarirex.box.db;

import java.io.File;

/**
 * A file name for the backup comparison (never saved). Two entries with the same name are equal,
 * so a list of local files minus the names already on the box (removeAll) leaves what to back up.
 */
public class FileEntity {

    private String name;
    private File file;

    public FileEntity(String name) {
        this.name = name;
    }

    public FileEntity(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileEntity)) {
            return false;
        }
        FileEntity other = (FileEntity) o;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
