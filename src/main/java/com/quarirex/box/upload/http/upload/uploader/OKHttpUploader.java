/*
 * Uploads a local file by HTTP PUT through OkHttp, wrapping the body in ProgressRequestBody so the
 * listener receives progress while it is sent. Each request is tagged with the record's task ID,
 * and cancel passes that same ID to CustomHttpClient.cancelRequest. This shared ID is what links a
 * cancel call to the upload already in flight.
 */
package com.quarirex.box.upload.http.upload.uploader;

import com.quarirex.box.db.FileUpload;
import com.quarirex.box.upload.http.upload.CustomHttpClient;
import com.quarirex.box.upload.http.upload.listener.OnFileTransferredListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpUploader extends BaseUploader {

    @Override
    public String upload(FileUpload fileUploadInfo, OnFileTransferredListener fileTransferredListener) throws IOException {
        File file = new File(fileUploadInfo.getFilePath());
        RequestBody fileBody = new ProgressRequestBody(
                RequestBody.create(
                        MediaType.parse("application/octet-stream"), file), fileTransferredListener);

        // The tag is the value cancel hands to CustomHttpClient.cancelRequest, so it must stay the
        // task ID.
        Request request = new Request.Builder()
                .tag(fileUploadInfo.getTaskID())
                .url(fileUploadInfo.getUrl())
                .header("creat_time", fileUploadInfo.getTime())
                .put(fileBody)
                .build();

        Response response = CustomHttpClient.execute(request);

        // A null from CustomHttpClient.execute is treated as a cancelled call and surfaces as an
        // IOException.
        if(response == null) throw new IOException("Cancelled"); //被取消

        if (response.isSuccessful()) {
            // On a 2xx status the whole body is read into a string and returned; OkHttp's string()
            // also closes the body.
            return response.body().string();
        } else {
            // Any non-2xx status is reported as an IOException carrying the response summary;
            // the response is closed first, so its connection goes back to the pool.
            response.close();
            throw new IOException(response.toString());
        }
    }

    @Override
    public void cancel(FileUpload fileUploadInfo) {
        CustomHttpClient.cancelRequest(fileUploadInfo.getTaskID());
    }

}
