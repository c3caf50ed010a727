package com.quarirex.box.upload.http.upload;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the uploads. Calls are synchronous and run on the upload threads; a
 * call can be cancelled from another thread by the tag of its request (the task ID).
 */
public class CustomHttpClient {

    // Large files go to a box on Wi-Fi, so reads and writes may stall for a while.
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .build();

    /**
     * Runs the request on the calling thread. Returns null when the call was cancelled.
     */
    public static Response execute(Request request) throws IOException {
        Call call = CLIENT.newCall(request);
        try {
            Response response = call.execute();
            if (call.isCanceled()) {
                response.close();
                return null;
            }
            return response;
        } catch (IOException e) {
            if (call.isCanceled()) {
                return null;
            }
            throw e;
        }
    }

    public static void cancelRequest(Object tag) {
        cancelRequest(CLIENT, tag);
    }

    /**
     * Cancels every queued or running call of the client whose request tag equals tag; the
     * downloads' client (EasyOk) is cancelled so too.
     */
    public static void cancelRequest(OkHttpClient client, Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
