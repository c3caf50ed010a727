/*
 * Runs one download for one record and turns its callbacks into record state and EventBus events.
 * run starts a resumable request tagged with the task ID. The listener then updates the matching
 * entry in the engine's cached list: state 1 with sizes and progress while data arrives, 5 on
 * success, and 2 or 3 on failure. State 2 acts as the pause flag: stopTask sets it and cancels the
 * request by tag, and checkCanceled reads it to drop late callbacks.
 */
package com.quarirex.box.upload.http.download;

import com.elvishew.xlog.XLog;
import com.quarirex.box.db.DownloadEventBean;
import com.quarirex.box.db.FileDownload;
import com.quarirex.box.upload.http.download.listener.OnDownloadListener;
import com.quarirex.box.utils.FileSizeUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.callback.SaveCallback;

public class FileDownloadTask implements Runnable{
    private FileDownloadEngine mFileDownloadEngine;
    private FileDownload mFileDownload;
    public FileDownloadTask(FileDownloadEngine fileDownloadEngine, FileDownload mFileDownload) {
        this.mFileDownloadEngine = fileDownloadEngine;
        this.mFileDownload = mFileDownload;
    }
    @Override
    public void run() {
        // A paused record is not started; runTask and Allstart set state 0 before they execute the
        // task.
        if (checkCanceled()){
            return;
        }
        // resume(true) with the same path and file name lets a restarted task continue a partial
        // file, and the task ID tag is what stopTask cancels by.
        OkDownloadBuilder build = EasyOk.download().url(mFileDownload.getUrl()).tag(mFileDownload.getTaskID()).path(mFileDownload.getFilePath()).fileName(mFileDownload.getName()).resume(true).build();
        build.enqueue(new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // State 5 is saved before the entry leaves the cache, so a later restore in
                // FileDownloadManager.addTask skips this record.
                mFileDownload.setState(5);
                mFileDownload.saveAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        removeDownloadTask();
                    }
                });
            }

            @Override
            public void onDownLoadTotal(long totalSize) {
                XLog.tag("onDownload:").i("onDownLoadTotal:"+mFileDownload.getFilePath()+"total:"+FileSizeUtil.FormatFileSize(totalSize));
                XLog.tag("onDownload:").i("total:"+FileSizeUtil.FormatFileSize(totalSize));
                // The position is looked up on every callback because removals shift indices, and
                // the event carries it so listeners know which entry changed.
                int position =  mFileDownloadEngine.mCacheFileList.indexOf(mFileDownload);
                if (position!=-1){
                    mFileDownloadEngine.mCacheFileList.get(position).setTotalSize(totalSize);
                    mFileDownloadEngine.mCacheFileList.get(position).setState(1);
                    EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE_PROGRESS,position));
                }
            }

            @Override
            public void onDownloading(int progress, long currentSize, long totalSize,long speed) {
                // Progress that arrives after a pause is ignored, so it cannot overwrite state 2
                // with 1.
                if (checkCanceled()){
                    return;
                }
                XLog.tag("onDownload:").i("progress:"+progress+"----current:"+FileSizeUtil.FormatFileSize(currentSize)+"----totalSize:"+FileSizeUtil.FormatFileSize(totalSize)+"---speed:"+FileSizeUtil.FormatFileSize(speed));
                int position =  mFileDownloadEngine.mCacheFileList.indexOf(mFileDownload);
                if (position!=-1){
                    mFileDownloadEngine.mCacheFileList.get(position).setState(1);
                    mFileDownloadEngine.mCacheFileList.get(position).setTotalSize(totalSize);
                    mFileDownloadEngine.mCacheFileList.get(position).setCurrSize(currentSize);
                    mFileDownloadEngine.mCacheFileList.get(position).setProgress(progress);
                    mFileDownloadEngine.mCacheFileList.get(position).setSpped(speed);
                    EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE_PROGRESS,position));
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                XLog.tag("onDownload:").i("Exception:"+e.getMessage());
                int position =  mFileDownloadEngine.mCacheFileList.indexOf(mFileDownload);
                if (position!=-1){
                    // A failure while paused keeps state 2, and any other failure becomes 3;
                    // Allstart retries both.
                    if (checkCanceled()){
                        mFileDownloadEngine.mCacheFileList.get(position).setState(2);
                    }else {
                        mFileDownloadEngine.mCacheFileList.get(position).setState(3);
                    }
                }
            }
        });
    }

    private void  removeDownloadTask(){
        // Passing false keeps the database row, which now holds state 5.
        mFileDownloadEngine.removeTask(mFileDownload,false);
        EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE_FINISH));
    }

    private boolean checkCanceled() {
        if( mFileDownload.getState()==2) {
            return true;
        }
        return false;
    }

    /**
     * The request is cancelled first; then the cached entry is marked paused, and a progress event
     * is posted so its row redraws.
     */
    public void  stopTask(){
        EasyOk.getInstance().cancelOkhttpTag(mFileDownload.getTaskID());
        int position =  mFileDownloadEngine.mCacheFileList.indexOf(mFileDownload);
        if (position!=-1){
            mFileDownloadEngine.mCacheFileList.get(position).setState(2);
            EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE_PROGRESS,position));
        }
    }

    /**
     * Hash and equality depend only on the record's task ID.
     */
    @Override
    public int hashCode() {
       return mFileDownload.getTaskID().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        final FileDownloadTask other = (FileDownloadTask) obj;
        return mFileDownload.getTaskID().equals(other.mFileDownload.getTaskID());
    }
}
