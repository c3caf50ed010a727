/*
 * Keeps two static lists side by side, fileUploads for records and mCacheTasks for tasks, where
 * the same index in each refers to one upload. submit adds a pair and runs the task on the
 * configured executor. addTask only registers a pair without running it. runTask and Allstart hand
 * stored tasks to the executor again, and the stop and remove methods act on the pair found by the
 * record's index. After most changes an UploadEventBean is posted on the default EventBus so
 * subscribers can refresh; state 0 is set on start and 2 on stop-all.
 */
package com.quarirex.box.upload.http.upload;

import com.quarirex.box.db.FileUpload;
import com.quarirex.box.db.UploadEventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class FileUploadEngine {

    // 正在执行的任务集合
    public static List<FileUploadTask> mCacheTasks = new ArrayList<>();

    // 任务执行器
    private Executor mTaskExecutor;
    private FileUploadConfiguration mFileUploadConfiguration;
    /**
     * Kept parallel to mCacheTasks. Because the field is static, every engine instance shares it.
     */
    public static List<FileUpload> fileUploads = new ArrayList<>();

    public FileUploadEngine(FileUploadConfiguration configuration) {
        this.mFileUploadConfiguration = configuration;
        mTaskExecutor = configuration.getTaskExecutor();
    }


    public FileUploadConfiguration getFileUploadConfiguration() {
        return mFileUploadConfiguration;
    }

    /**
     * Appends to both lists in the same order so the indexes stay paired, then queues the task on
     * the executor.
     */
    public void submit(FileUpload fileUpload, FileUploadTask task) {
        fileUploads.add(fileUpload);
        mCacheTasks.add(task);
        mTaskExecutor.execute(task);
        EventBus.getDefault().post(new UploadEventBean(UploadEventBean.UPLOAD_UPDATE));
    }

    /**
     * Linear scan that requires both the task ID and the file path to match. It returns false on
     * an empty list, and a null taskID throws.
     */
    public boolean isTaskExists(String taskID, String filePath) {
        boolean isTaskExists = false;
        for (int i = 0; i < fileUploads.size(); i++) {
            if (taskID.equals(fileUploads.get(i).getTaskID()) && filePath.equals(fileUploads.get(i).getFilePath())) {
                isTaskExists = true;
                break;
            }
        }
        return isTaskExists;
    }

    /**
     * The pair is found through indexOf, which compares records with equals. When isDel is true
     * the database row is deleted even if the record is not in the lists.
     */
    public synchronized void removeTask(FileUpload fileUpload, boolean isDel) {
        if (isDel) {
            LitePal.delete(FileUpload.class, fileUpload.getId());
        }

        int position = fileUploads.indexOf(fileUpload);
        if (position != -1) {
            mCacheTasks.get(position).stopTask();
            mCacheTasks.remove(position);
            fileUploads.remove(position);
            EventBus.getDefault().post(new UploadEventBean(UploadEventBean.UPLOAD_UPDATE));
        }
    }

    /**
     * Removes only the stored row, asynchronously. The lists are left untouched, and
     * UPLOAD_UPDATE_FINISH is posted once LitePal reports that the delete is done.
     */
    public void removeFinishTask(FileUpload fileUpload) {
        fileUpload.deleteAsync().listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                EventBus.getDefault().post(new UploadEventBean(UploadEventBean.UPLOAD_UPDATE_FINISH));
            }
        });
    }

    public List<FileUpload> getAllTask() {

        return fileUploads;
    }

    /**
     * Unlike submit, this registers the pair without executing it. A pair whose task ID and path
     * are already listed is ignored.
     */
    public void addTask(FileUpload fileUpload, FileUploadTask fileUploadTask) {
        if (!isTaskExists(fileUpload.getTaskID(), fileUpload.getFilePath())) {
            mCacheTasks.add(fileUploadTask);
            fileUploads.add(fileUpload);
            EventBus.getDefault().post(new UploadEventBean(UploadEventBean.UPLOAD_UPDATE));
        }
    }

    public void stopTask(FileUpload fileUpload) {
        int position = fileUploads.indexOf(fileUpload);
        if (position != -1) {


            mCacheTasks.get(position).stopTask();

        }
    }

    /**
     * The same task object is given to the executor again after its record's state is reset to 0.
     */
    public void runTask(FileUpload fileUpload) {

        int position = fileUploads.indexOf(fileUpload);
        if (position != -1) {
            fileUploads.get(position).setState(0);
            mTaskExecutor.execute(mCacheTasks.get(position));
        }


    }

    /**
     * Iterates by the task list size and indexes fileUploads with it. A task that ends meanwhile
     * waits in removeTask until the walk is done, so both lists keep their length under it.
     */
    public synchronized void Allstop() {
        for (int i = 0; i < mCacheTasks.size(); i++) {
            mCacheTasks.get(i).stopTask();
            fileUploads.get(i).setState(2);
        }
    }

    /**
     * Only records in state 2 or 3 are reset to 0 and re-executed. All others are left as they
     * are.
     */
    public synchronized void Allstart() {

        for (int i = 0; i < mCacheTasks.size(); i++) {
            if (fileUploads.get(i).getState() == 2 || fileUploads.get(i).getState() == 3) {

                fileUploads.get(i).setState(0);
                mTaskExecutor.execute(mCacheTasks.get(i));
            }

        }
    }

    /**
     * Stops every task, deletes each record's row by id, and then empties both lists.
     */
    public void Alldelete() {

        for (int i = 0; i < mCacheTasks.size(); i++) {
            mCacheTasks.get(i).stopTask();
        }

        for (int i = 0; i < fileUploads.size(); i++) {
            for (int j = 0; j < fileUploads.size(); j++) {
                LitePal.delete(FileUpload.class, fileUploads.get(i).getId());
            }
        }

        mCacheTasks.clear();
        fileUploads.clear();
    }
}
