package com.quarirex.box.upload.http.backup;

import android.util.Log;

import com.quarirex.box.db.BackupEvent;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.db.MainEventBean;
import com.quarirex.box.upload.http.upload.FileUploadTask;
import com.quarirex.box.upload.http.upload.uploader.OKHttpUploader;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Backs up one file with OKHttpUploader (never saved). At the start it shows the file as the
 * current preview (FileBackupEngine.Filepath, BackupEvent(4)); while it runs it reports the
 * progress (FileBackupEngine.progress, BackupEvent(2), MainEventBean). When the file is done, or
 * has failed, it leaves both engine lists, so the pass can end and a later pass retries a failed
 * file; a stopped task was already dropped by the engine.
 */
public class FileBackupTask implements Runnable {

    private static final String TAG = "FileBackupTask";

    private final FileBackupEngine mFileBackupEngine;
    private final FileUpload mFileUpload;
    private final OKHttpUploader mUploader = new OKHttpUploader();
    // Counts stopTask calls; a run that sees it change was stopped rather than failed.
    private final AtomicInteger mStops = new AtomicInteger();

    public FileBackupTask(FileBackupEngine fileBackupEngine, FileUpload fileUpload) {
        this.mFileBackupEngine = fileBackupEngine;
        this.mFileUpload = fileUpload;
    }

    public FileUpload getFileUploadInfo() {
        return mFileUpload;
    }

    @Override
    public void run() {
        if (mFileUpload.getState() == 2 || mFileUpload.getState() == 5) {
            return;
        }
        final int stops = mStops.get();
        mFileUpload.setState(1);
        FileBackupEngine.Filepath = mFileUpload.getFilePath();
        FileBackupEngine.progress = 0;
        EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE_IMAGE));
        EventBus.getDefault().post(new MainEventBean(0));
        try {
            mUploader.upload(mFileUpload, new FileUploadTask.Progress(mUploader, mFileUpload, mStops, stops) {
                @Override
                public void report() {
                    FileBackupEngine.progress = mFileUpload.getProgress();
                    EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE_PROGRESS));
                    EventBus.getDefault().post(new MainEventBean(FileBackupEngine.progress));
                }
            });
        } catch (IOException e) {
            Log.i(TAG, mFileUpload.getName() + ": " + e.getMessage());
            if (mStops.get() != stops) {
                mFileUpload.setState(2);
                return;
            }
            mFileUpload.setState(3);
            finish();
            return;
        }
        mFileUpload.setCurrSize(mFileUpload.getTotalSize());
        mFileUpload.setProgress(100);
        mFileUpload.setState(5);
        finish();
    }

    /**
     * removeTask(FileUpload) drops the entry from fileBackup only, so the task is dropped from
     * mCacheTasks first to keep the two lists aligned.
     */
    private void finish() {
        mFileBackupEngine.removeTask(this);
        mFileBackupEngine.removeTask(mFileUpload);
    }

    /**
     * Stops the task: a waiting task will not start, a running upload is cancelled. A task that
     * has ended is left as it is.
     */
    public void stopTask() {
        if (mFileUpload.getState() == 5 || mFileUpload.getState() == 3) {
            return;
        }
        mStops.incrementAndGet();
        mFileUpload.setState(2);
        mUploader.cancel(mFileUpload);
    }
}
