/*
 * Uploader contract: upload sends the file described by a FileUpload, reports progress to the
 * listener and returns a String or throws IOException; cancel takes the same record.
 */
package com.quarirex.box.upload.http.upload.uploader;

import com.quarirex.box.db.FileUpload;
import com.quarirex.box.upload.http.upload.listener.OnFileTransferredListener;

import java.io.IOException;

public abstract class BaseUploader {

    public abstract String upload(FileUpload fileUploadInfo, OnFileTransferredListener fileTransferredListener) throws IOException;

    public abstract void cancel(FileUpload fileUploadInfo);

}
