/*
 * Singleton entry point that builds upload records, saves them through LitePal and passes each one
 * with a new FileUploadTask to a FileUploadEngine. init must run first, because it stores the
 * configuration and creates the engine. A new upload goes through save, then submitTask, then
 * engine.submit, which queues it at once. addTask instead reloads saved records into the engine
 * without running them.
 */
package com.quarirex.box.upload.http.upload;

import com.quarirex.box.db.FileUpload;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.utils.FileUtils;
import com.quarirex.box.utils.TimeFiles;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class FileUploadManager {

    private FileUploadConfiguration mFileUploadConfiguration;
    public FileUploadEngine mFileUploadEngine;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FileUploadManager INSTANCE;

    public static FileUploadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FileUploadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileUploadManager();
                }
            }
        }
        return INSTANCE;
    }

    public void uploadFile(File file) {

        // The target is the server base, then "/sda1/Upload/", then the device model plus "/",
        // then the file name. A random UUID is the task ID, so every call creates a distinct task.
        String systemModel = FileUtils.getSystemModel() + "/";
        String url = ConstantPool.getUrl() + "/sda1/Upload/" + systemModel + file.getName();
        String time = TimeFiles.getTime(file.lastModified());
        uploadFile(UUID.randomUUID().toString(), file.getPath(), url, file.getName(), time, file.length());

    }

    /**
     * Calling init again replaces the engine. The engine's lists are static, so tasks that are
     * already registered stay in them.
     */
    public synchronized void init(FileUploadConfiguration fileUploadConfiguration) {
        if (fileUploadConfiguration == null) {
            throw new IllegalArgumentException("FileUploadConfiguration can not be null.");
        }

        this.mFileUploadConfiguration = fileUploadConfiguration;
        mFileUploadEngine = new FileUploadEngine(fileUploadConfiguration);
    }

    private void checkConfiguration() {
        if (mFileUploadConfiguration == null) {
            throw new IllegalStateException("Please call init() before use.");
        }
    }

    public void uploadFile(String taskID, String filePath, String uploadUrl, String fileName, String lastTime, long fileSize) {
        checkConfiguration();
        FileUpload fileUpload = new FileUpload(taskID, filePath, uploadUrl, fileName, lastTime, fileSize);
        // Saved first so the record gets a database id, which removeTask and Alldelete use to
        // delete the row.
        fileUpload.save();
        submitTask(fileUpload);
    }


    /**
     * Requires init to have run, because this uses the engine directly without checkConfiguration.
     */
    public void submitTask(FileUpload fileUpload) {
        FileUploadTask task = new FileUploadTask(mFileUploadEngine, fileUpload);
        mFileUploadEngine.submit(fileUpload, task);
    }

    /**
     * Restores stored uploads, skipping state 5, as paused (state 2) without starting them;
     * duplicates already in memory are ignored by the engine's addTask.
     */
    public void addTask() {
        LitePal.findAllAsync(FileUpload.class).listen(new FindMultiCallback<FileUpload>() {
            @Override
            public void onFinish(List<FileUpload> list) {

                for (int i = 0; i < list.size(); i++) {
                    FileUpload fileUpload = list.get(i);
                    if (fileUpload.getState() != 5) {

                        fileUpload.setState(2);
                        FileUploadTask task = new FileUploadTask(mFileUploadEngine, fileUpload);
                        mFileUploadEngine.addTask(fileUpload, task);
                    }


                }

            }
        });
    }
}
