package com.quarirex.box.db;

import org.litepal.crud.LitePalSupport;

/**
 * One upload to the box. Saved rows are the upload queue and, with state 5, the finished list;
 * backup tasks use the same class but are never saved.
 * State: 0 waiting, 1 running, 2 paused, 3 failed, 5 finished.
 * Two objects with the same taskID are the same task: the engines look up their own objects with
 * copies made elsewhere (indexOf, remove).
 */
public class FileUpload extends LitePalSupport {

    private long id;
    private String taskID;
    // Full path of the local file.
    private String filePath;
    // Full URL the file is PUT to.
    private String url;
    private String name;
    // The file's last-modified time as TimeFiles.getTime writes it; sent as the creat_time header.
    private String time;
    private long totalSize;
    private long currSize;
    // Bytes per second.
    private long speed;
    // 0-100.
    private int progress;
    private int state;

    public FileUpload() {
    }

    public FileUpload(String taskID, String filePath, String url, String name, String time, long totalSize) {
        this.taskID = taskID;
        this.filePath = filePath;
        this.url = url;
        this.name = name;
        this.time = time;
        this.totalSize = totalSize;
    }

    public long getId() {
        return id;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrSize() {
        return currSize;
    }

    public void setCurrSize(long currSize) {
        this.currSize = currSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileUpload)) {
            return false;
        }
        FileUpload other = (FileUpload) o;
        return taskID == null ? other.taskID == null : taskID.equals(other.taskID);
    }

    @Override
    public int hashCode() {
        return taskID == null ? 0 : taskID.hashCode();
    }
}
