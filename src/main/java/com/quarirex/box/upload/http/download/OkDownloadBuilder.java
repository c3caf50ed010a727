package com.quarirex.box.upload.http.download;

import com.quarirex.box.upload.http.download.listener.OnDownloadListener;

/**
 * One download for EasyOk: GET url into new File(path, fileName). With resume, a file already
 * there is continued from its length. A tag lets EasyOk.cancelOkhttpTag stop it.
 */
public class OkDownloadBuilder {

    private final EasyOk mEasyOk;
    String url;
    Object tag;
    String path;
    String fileName;
    boolean resume;

    OkDownloadBuilder(EasyOk easyOk) {
        this.mEasyOk = easyOk;
    }

    public OkDownloadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkDownloadBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The directory the file is written to; it is made when missing.
     */
    public OkDownloadBuilder path(String path) {
        this.path = path;
        return this;
    }

    public OkDownloadBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public OkDownloadBuilder resume(boolean resume) {
        this.resume = resume;
        return this;
    }

    public OkDownloadBuilder build() {
        return this;
    }

    /**
     * Starts the download and returns at once; the listener is called on the main thread.
     */
    public void enqueue(OnDownloadListener listener) {
        mEasyOk.enqueue(this, listener);
    }
}
