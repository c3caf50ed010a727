package com.quarirex.box.event;

/**
 * A row of the photo grid: type 1 is a day header (date "yyyy-MM-dd" and the count of photos
 * under it), type 0 a photo (path, name and size in bytes; date stays null).
 * Two beans are equal when their dates are equal, so a list finds an existing day header with
 * contains(); the count plays no part. Photos, which have no date, are equal only to themselves.
 */
public class PhotoDataBean {

    private String date;
    private int type;
    private int count;
    private String path;
    private String name;
    private long size;
    private boolean selected;

    public PhotoDataBean(String date, int type, int count) {
        this.date = date;
        this.type = type;
        this.count = count;
    }

    public PhotoDataBean(String path, String name, long size, int type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoDataBean)) {
            return false;
        }
        return date != null && date.equals(((PhotoDataBean) o).date);
    }

    @Override
    public int hashCode() {
        return date == null ? System.identityHashCode(this) : date.hashCode();
    }
}
