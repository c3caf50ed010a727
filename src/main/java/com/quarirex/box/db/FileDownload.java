package com.quarirex.box.db;

import org.litepal.crud.LitePalSupport;

/**
 * One download from the box; saved rows are the download queue and, with state 5, the finished
 * list. State: 0 waiting, 1 running, 2 paused, 3 failed, 5 finished.
 */
public class FileDownload extends LitePalSupport {

    private long id;
    private String taskID;
    // The local DIRECTORY the file goes to; the file is new File(filePath, name).
    private String filePath;
    private String url;
    private String name;
    private int state;
    private long totalSize;
    private long currSize;
    // Bytes per second (the name is spelled so by its readers).
    private long spped;
    // 0-100.
    private int progress;

    public FileDownload() {
    }

    public FileDownload(String taskID, String filePath, String url, String name) {
        this.taskID = taskID;
        this.filePath = filePath;
        this.url = url;
        this.name = name;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public long getSpped() {
        return spped;
    }

    public void setSpped(long spped) {
        this.spped = spped;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
