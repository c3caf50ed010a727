/*
 * Keeps the app-wide list of download jobs and starts, pauses, resumes and removes them. Two
 * static lists run in parallel: the task at index i drives the record at index i, so every add and
 * remove touches both lists at the same position. Runnables go to the executor taken from the
 * configuration. Adding and removing jobs post a DownloadEventBean on the default EventBus so
 * listeners can redraw.
 */
package com.quarirex.box.upload.http.download;

import com.elvishew.xlog.XLog;
import com.quarirex.box.db.DownloadEventBean;
import com.quarirex.box.db.FileDownload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class FileDownloadEngine {
    /**
     * Static, so shared by every engine instance; FileDownloadTask reads mCacheFileList directly
     * to find its own position when it reports progress.
     */
    public  static List<FileDownloadTask> mCacheTasks = new ArrayList<>();
    public  static List<FileDownload> mCacheFileList = new ArrayList<>();
    private Executor mTaskExecutor;
    private FileDownloadConfiguration mFileDownloadConfiguration;


    public FileDownloadEngine(FileDownloadConfiguration configuration) {
        mFileDownloadConfiguration = configuration;
        mTaskExecutor = configuration.getTaskExecutor();
    }
    public FileDownloadConfiguration getFileDownloadConfiguration() {
        return mFileDownloadConfiguration;
    }
    /**
     * The pair is cached before it is executed, so the task's callbacks can find its record by
     * indexOf from the start.
     */
    public void submit(FileDownload fileDownload,final FileDownloadTask fileDownloadTask) {
        mCacheTasks.add(fileDownloadTask);
        mCacheFileList.add(fileDownload);
        mTaskExecutor.execute(fileDownloadTask);
        EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE));
    }

    /**
     * An entry matches only on both task ID and URL, so the same ID with another URL counts as
     * new.
     */
    public boolean isTaskExists(String taskID,String url) {
        boolean isTaskExists = false;
        for (int i = 0; i < mCacheFileList.size(); i++) {
            if (taskID.equals(mCacheFileList.get(i).getTaskID())&&url.equals(mCacheFileList.get(i).getUrl())) {
                isTaskExists = true;
                break;
            }
        }
        return isTaskExists;
    }

    /**
     * With isDelete false, as FileDownloadTask uses on success, the row stays in the database and
     * only leaves the cache. With true, the row is deleted and the running task is stopped first.
     */
    public void removeTask(FileDownload fileDownload,boolean isDelete) {
        if (isDelete){
            LitePal.delete(FileDownload.class, fileDownload.getId());
        }
        // The same index is removed from both lists, which keeps them aligned.
        int position =  mCacheFileList.indexOf(fileDownload);
        XLog.tag("removeTask").i(fileDownload.getName()+"------position:"+position);
        if (position!=-1){
            if (isDelete) mCacheTasks.get(position).stopTask();
            mCacheTasks.remove(position);
            mCacheFileList.remove(position);
            EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE));
        }
    }
    /**
     * The row is deleted asynchronously, and DOWNLOAD_UPDATE_FINISH is posted only when the delete
     * ends; the in-memory lists are not touched.
     */
    public void  removeFinishTask(FileDownload fileDownload){
        fileDownload.deleteAsync().listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE_FINISH));
            }
        });

    }
    /**
     * Returns the live cached list, not a copy.
     */
    public List<FileDownload> getAllDownload(){
      return   mCacheFileList;
    }
    /**
     * Caches without executing, so a restored job starts only through runTask or Allstart.
     */
    public void addTask(FileDownload fileDownload,FileDownloadTask fileDownloadTask){
        if(isTaskExists(fileDownload.getTaskID(),fileDownload.getUrl())){
            return;
        }
        mCacheTasks.add(fileDownloadTask);
        mCacheFileList.add(fileDownload);
        EventBus.getDefault().post(new DownloadEventBean(DownloadEventBean.DOWNLOAD_UPDATE));
    }
    public void stopTask(FileDownload fileDownload){
        int position =  mCacheFileList.indexOf(fileDownload);
        if (position!=-1) {
            mCacheTasks.get(position).stopTask();
        }
    }

    /**
     * Resetting the state to 0 matters because FileDownloadTask.run returns at once when the state
     * is 2.
     */
    public void runTask(FileDownload fileDownload) {
        int position =  mCacheFileList.indexOf(fileDownload);
        if (position!=-1) {
            mCacheFileList.get(position).setState(0);
            mTaskExecutor.execute(mCacheTasks.get(position));
        }
    }

    public void Allstop(){
        for(int i=0;i<mCacheTasks.size();i++){
            mCacheTasks.get(i).stopTask();
            mCacheFileList.get(i).setState(2);
        }
    }

    /**
     * Retries only paused (2) and failed (3) entries, so queued or downloading ones are not run
     * twice.
     */
    public void Allstart(){
        for(int i=0;i<mCacheTasks.size();i++){
            if( (mCacheFileList.get(i).getState()==2) ||
                    mCacheFileList.get(i).getState()==3
            ) {
                mCacheFileList.get(i).setState(0);
                mTaskExecutor.execute(mCacheTasks.get(i));
            }
        }
    }

    /**
     * Once both lists are cleared, late task callbacks get -1 from indexOf and change nothing.
     */
    public void Alldelete(){
        for(int i=0;i<mCacheTasks.size();i++){
            mCacheTasks.get(i).stopTask();
        }
        for(int i=0;i<mCacheFileList.size();i++){
            for (int j=0;j<mCacheFileList.size();j++){
                LitePal.delete(FileDownload.class, mCacheFileList.get(i).getId());
            }
        }
        mCacheTasks.clear();
        mCacheFileList.clear();
    }

}
