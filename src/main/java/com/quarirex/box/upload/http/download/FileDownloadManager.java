/*
 * Gives one process-wide entry point to the download engine. init must run first to build the
 * engine from a configuration. downLoadFile then saves a new record in state 0 and hands it, with
 * a fresh task, to the engine to run. addTask restores unfinished records from the database after
 * the host restarts.
 */
package com.quarirex.box.upload.http.download;

import com.quarirex.box.db.FileDownload;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class FileDownloadManager {
    private FileDownloadConfiguration mFileDownloadConfiguration;
  public   FileDownloadEngine mFileDownloadEngine;
    private static volatile FileDownloadManager INSTANCE;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static FileDownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FileDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calling init again replaces the engine, but the cached lists are static and carry over to
     * the new one.
     */
    public synchronized void init(FileDownloadConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("FileUploadConfiguration can not be null.");
        }
        mFileDownloadConfiguration = configuration;
        mFileDownloadEngine = new FileDownloadEngine(configuration);
    }

    private void checkConfiguration() {
        if (mFileDownloadConfiguration == null) {
            throw new IllegalStateException("Please call init() before use.");
        }
    }

    /**
     * The record is saved before it is submitted, so it has the database id that removeTask and
     * Alldelete later delete by.
     */
    public void  downLoadFile(String taskID,String filePath,String url,String name){
        checkConfiguration();
        FileDownload fileDownload= new FileDownload(taskID,filePath,url,name);
        fileDownload.setState(0);
        fileDownload.save();
        submitTask(fileDownload);
    }

    /**
     * Unlike downLoadFile, it neither saves the record nor checks the configuration, so the record
     * must already be stored and init already called.
     */
    public void  submitTask(FileDownload fileDownload){
           FileDownloadTask fileDownloadTask = new FileDownloadTask(mFileDownloadEngine,fileDownload);
            mFileDownloadEngine.submit(fileDownload,fileDownloadTask);
    }

    /**
     * 宿主销毁再次宿主启动，继续保存任务
     */
    public void   addTask(){
        // The query runs asynchronously, so the cache fills some time after this returns. Every
        // unfinished record (state other than 5) is reloaded as paused (2) and queued without
        // being run; the engine's addTask skips entries already cached.
        LitePal.findAllAsync(FileDownload.class).listen(new FindMultiCallback<FileDownload>() {
            @Override
            public void onFinish(List<FileDownload> list) {
                for(int i=0;i<list.size();i++){
                    FileDownload fileDownload=list.get(i);
                    if(fileDownload.getState()!=5){
                        fileDownload.setState(2);
                        FileDownloadTask fileDownloadTask = new FileDownloadTask(mFileDownloadEngine,fileDownload);
                        mFileDownloadEngine.addTask(fileDownload,fileDownloadTask);
                    }
                }
            }
        });
    }

}
