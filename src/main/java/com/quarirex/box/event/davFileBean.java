package com.quarirex.box.event;

/**
 * One entry of a box listing. file_path is the full path from the drive root ("/sda1/a/b.jpg"),
 * file_type is "d" for a folder and "f" for a file, file_date is the box's "d" text (read with
 * DavFileUtils.parseDate) and file_size is in bytes. Equality is identity.
 */
public class davFileBean {

    private String file_name;
    public String file_path;
    private String file_parent_path;
    private String file_date;
    private long file_size;
    private String file_type;
    private boolean selected;

    public davFileBean(String file_name, String file_path, String file_parent_path, String file_date, long file_size, String file_type) {
        this.file_name = file_name;
        this.file_path = file_path;
        this.file_parent_path = file_parent_path;
        this.file_date = file_date;
        this.file_size = file_size;
        this.file_type = file_type;
    }

    /**
     * For the category lists, which have no parent folder to show: the parent path stays null.
     */
    public davFileBean(String file_name, String file_path, String file_date, long file_size, String file_type) {
        this(file_name, file_path, null, file_date, file_size, file_type);
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_parent_path() {
        return file_parent_path;
    }

    public String getFile_date() {
        return file_date;
    }

    public long getFile_size() {
        return file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
