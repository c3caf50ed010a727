package com.quarirex.box.upload.http.upload;

import android.util.Log;

import com.quarirex.box.db.FileUpload;
import com.quarirex.box.db.UploadEventBean;
import com.quarirex.box.upload.http.upload.listener.OnFileTransferredListener;
import com.quarirex.box.upload.http.upload.uploader.OKHttpUploader;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Uploads one FileUpload with OKHttpUploader and keeps its state, sizes, progress and speed.
 * A run may be repeated on the same task (runTask, Allstart). While it runs, the row at its
 * position is redrawn through UploadEventBean(2, position); when the upload ends the finished row
 * (state 5) is saved, the task leaves the engine and UploadEventBean(3) reloads the finished list.
 * A failure leaves the task in the queue as failed (3), a stop as paused (2).
 */
public class FileUploadTask implements Runnable {

    private static final String TAG = "FileUploadTask";

    private final FileUploadEngine mFileUploadEngine;
    private final FileUpload mFileUpload;
    private final OKHttpUploader mUploader = new OKHttpUploader();
    // Counts stopTask calls; a run that sees it change was stopped rather than failed.
    private final AtomicInteger mStops = new AtomicInteger();

    public FileUploadTask(FileUploadEngine fileUploadEngine, FileUpload fileUpload) {
        this.mFileUploadEngine = fileUploadEngine;
        this.mFileUpload = fileUpload;
    }

    @Override
    public void run() {
        // A paused task waits for runTask or Allstart; a finished one has nothing left to send.
        if (mFileUpload.getState() == 2 || mFileUpload.getState() == 5) {
            return;
        }
        final int stops = mStops.get();
        mFileUpload.setState(1);
        mFileUpload.setSpeed(0);
        postProgress();
        try {
            mUploader.upload(mFileUpload, new Progress(mUploader, mFileUpload, mStops, stops) {
                @Override
                public void report() {
                    postProgress();
                }
            });
        } catch (IOException e) {
            Log.i(TAG, mFileUpload.getName() + ": " + e.getMessage());
            mFileUpload.setState(mStops.get() != stops ? 2 : 3);
            mFileUpload.setSpeed(0);
            postProgress();
            return;
        }
        mFileUpload.setCurrSize(mFileUpload.getTotalSize());
        mFileUpload.setProgress(100);
        mFileUpload.setState(5);
        mFileUpload.save();
        mFileUploadEngine.removeTask(mFileUpload, false);
        EventBus.getDefault().post(new UploadEventBean(UploadEventBean.UPLOAD_UPDATE_FINISH));
    }

    /**
     * Pauses the task: a waiting task will not start, a running upload is cancelled. A finished
     * task is left as it is.
     */
    public void stopTask() {
        if (mFileUpload.getState() == 5) {
            return;
        }
        mStops.incrementAndGet();
        mFileUpload.setState(2);
        mFileUpload.setSpeed(0);
        mUploader.cancel(mFileUpload);
        postProgress();
    }

    private void postProgress() {
        int position = FileUploadEngine.fileUploads.indexOf(mFileUpload);
        if (position != -1) {
            EventBus.getDefault().post(new UploadEventBean(UploadEventBean.UPLOAD_UPDATE_PROGRESS, position));
        }
    }

    /**
     * Keeps a FileUpload's sizes, progress and speed as its bytes go out, and reports them at most
     * every 300 ms and once at the end. A call stopped before it could be found by its tag is
     * cancelled here.
     */
    public abstract static class Progress implements OnFileTransferredListener {
        private final OKHttpUploader mUploader;
        private final FileUpload mFileUpload;
        private final AtomicInteger mStops;
        private final int mStopsAtStart;
        private long mLastTime = System.currentTimeMillis();
        private long mLastBytes;

        public Progress(OKHttpUploader uploader, FileUpload fileUpload, AtomicInteger stops, int stopsAtStart) {
            mUploader = uploader;
            mFileUpload = fileUpload;
            mStops = stops;
            mStopsAtStart = stopsAtStart;
        }

        public abstract void report();

        @Override
        public void transferred(long total, long num) {
            if (mStops.get() != mStopsAtStart) {
                mUploader.cancel(mFileUpload);
                return;
            }
            long now = System.currentTimeMillis();
            if (now - mLastTime < 300 && num < total) {
                return;
            }
            if (now > mLastTime) {
                mFileUpload.setSpeed((num - mLastBytes) * 1000 / (now - mLastTime));
            }
            mLastTime = now;
            mLastBytes = num;
            mFileUpload.setTotalSize(total);
            mFileUpload.setCurrSize(num);
            mFileUpload.setProgress(total > 0 ? (int) (num * 100 / total) : 0);
            report();
        }
    }
}
