/*
 * Reports upload progress by placing a counting ForwardingSink between the delegate body and
 * OkHttp's sink during writeTo. As each chunk reaches the real sink, the count grows and the
 * listener gets the fixed total with the new running sum.
 */
package com.quarirex.box.upload.http.upload.uploader;

import com.quarirex.box.upload.http.upload.listener.OnFileTransferredListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports, while it is written, the total length and the bytes written
 * so far.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody mDelegate;
    private final OnFileTransferredListener mListener;

    public ProgressRequestBody(RequestBody delegate, OnFileTransferredListener listener) {
        this.mDelegate = delegate;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing, so every report carries the same total; an unknown length is
        // passed on as -1.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // The counter starts at zero for each writeTo call, so a body written a second time
            // reports from zero again.
            private long mWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted only after super.write returns, so a chunk whose write threw is not
                // reported.
                mWritten += byteCount;
                if (mListener != null) {
                    mListener.transferred(total, mWritten);
                }
            }
        });
        mDelegate.writeTo(counting);
        // The Okio buffer may still hold the last bytes; without this flush they would neither
        // reach the sink nor be reported, and the count would stop short of total.
        counting.flush();
    }
}
