/*
 * Callback taking a total and a count, handed to uploaders to report transfer progress.
 */
package com.quarirex.box.upload.http.upload.listener;

public interface OnFileTransferredListener {
    public void transferred(long total, long num);
}
