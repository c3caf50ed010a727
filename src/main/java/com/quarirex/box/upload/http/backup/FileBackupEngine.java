package com.quarirex.box.upload.http.backup;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.quarirex.box.db.BackupEvent;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.upload.http.upload.FileUploadConfiguration;
import com.quarirex.box.utils.SPUtils;
import com.quarirex.box.utils.ZloadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

/**
 * Task state lives in static lists, so every engine instance shares one queue. mCacheTasks and
 * fileBackup are parallel: index i of one must match index i of the other, and each add or remove
 * must touch both. The worker, cancel and main threads change them under mLock.
 */
public class FileBackupEngine {

    public static List<FileBackupTask> mCacheTasks = new ArrayList<>();

    public static List<FileUpload> fileBackup = new ArrayList<>();

    private FileUploadConfiguration mFileUploadConfiguration;
    private Object mLock = new Object();

    private Executor mTaskExecutor;
    public static int progress = 0;
    public static String Filepath = "";

    public FileBackupEngine(FileUploadConfiguration fileUploadConfiguration) {
        this.mFileUploadConfiguration = fileUploadConfiguration;
        this.mTaskExecutor = fileUploadConfiguration.getTaskExecutor();
    }

    public FileUploadConfiguration getFileUploadConfiguration() {
        return mFileUploadConfiguration;
    }

    /**
     * Adds to both parallel lists before execution so that isTaskExists and removal by index
     * already see the task while it runs. A file already queued (the same task ID and path) is
     * not queued again.
     */
    public void submit(FileUpload fileUpload, FileBackupTask task) {
        synchronized (mLock) {
            if (isTaskExists(fileUpload.getTaskID(), fileUpload.getFilePath())) {
                return;
            }
            fileBackup.add(fileUpload);
            mCacheTasks.add(task);
            mTaskExecutor.execute(task);
        }
    }

    /**
     * A match needs both the same task ID and the same file path.
     */
    public boolean isTaskExists(String taskID, String file) {
        synchronized (mLock) {
            boolean taskExist = false;
            for (int i = 0; i < fileBackup.size(); i++) {
                if (taskID.equals(fileBackup.get(i).getTaskID()) && file.equals(fileBackup.get(i).getFilePath())) {
                    taskExist = true;
                    break;
                }
            }
            return taskExist;
        }
    }

    /**
     * Called with a finished upload; it also drops the item from both manager lists. When the
     * queue empties, the completion time is saved under "Date" and event 3 is posted; otherwise
     * only event 1 is posted.
     */
    public void removeTask(FileUpload fileUpload) {
        synchronized (mLock) {
            fileBackup.remove(fileUpload);
            FileBackupManager.BackUpPhoto.remove(fileUpload);
            FileBackupManager.BackUpVideo.remove(fileUpload);
            EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE));
            if (fileBackup.size() == 0) {
                SPUtils.getInstance().put("Date",System.currentTimeMillis());
                EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE_FINISH));
            }
        }
    }

    /**
     * Stops the task before dropping it, so a running upload is told to halt rather than left
     * orphaned. Its entry leaves fileBackup at the same time, so no other thread sees the two
     * lists out of step.
     */
    public void removeTask(FileBackupTask task) {
        synchronized (mLock) {
            task.stopTask();
            mCacheTasks.remove(task);
            fileBackup.remove(task.getFileUploadInfo());
        }
    }

    // 取消上传任务
    public void deleteTask(AppCompatActivity activity, boolean Photo) {
        ZloadUtils.showDialog(activity, "");
        if (Photo) {
            removeTask(FileBackupManager.BackUpPhoto);
        } else {
            removeTask(FileBackupManager.BackUpVideo);
        }
    }


    /**
     * Runs off the UI thread and reports back through mHandler, which dismisses the dialog shown
     * by deleteTask. The indexOf position is used on both lists, which relies on them staying
     * parallel; items not queued are skipped.
     */
    public void removeTask(List<FileUpload> fileUploads) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    for (int i = 0; i < fileUploads.size(); i++) {
                        FileUpload fileUpload = fileUploads.get(i);
                        int index = fileBackup.indexOf(fileUpload);
                        if (index != -1) {
                            mCacheTasks.get(index).stopTask();
                            mCacheTasks.remove(index);
                            fileBackup.remove(index);
                        }
                    }
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Runs on the thread that created the engine, so the dialog and events are handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZloadUtils.dismissDialog();
            if (fileBackup.size() == 0){
                SPUtils.getInstance().put("Date",System.currentTimeMillis());
                EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE_FINISH));
            }else{
                EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE));
            }

        }
    };

    public List<FileUpload> getAllTask() {
        return fileBackup;
    }


    public void stopTask(FileUpload fileUpload) {
        synchronized (mLock) {
            for (FileBackupTask task : mCacheTasks) {
                if (task.getFileUploadInfo().getTaskID().equals(fileUpload.getTaskID())) {
                    task.stopTask();
                }
            }
        }
    }

    /**
     * Re-executes the cached task at the same index as the matching upload entry; an ID that is
     * not queued does nothing.
     */
    public void runTask(FileUpload fileUpload) {
        synchronized (mLock) {
            for (int i = 0; i < fileBackup.size(); i++) {
                if (fileBackup.get(i).getTaskID().equals(fileUpload.getTaskID())) {
                    mTaskExecutor.execute(mCacheTasks.get(i));
                }
            }
        }
    }

    /**
     * Stops every task, then empties both lists and posts event 3 without updating "Date".
     */
    public void Allstop() {
        synchronized (mLock) {
            for (int i = 0; i < mCacheTasks.size(); i++) {
                mCacheTasks.get(i).stopTask();
            }
            mCacheTasks.clear();
            fileBackup.clear();
        }
        EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE_FINISH));
    }

    /**
     * Resubmits every cached task and resets the matching entry's state to 0, again pairing
     * entries by index.
     */
    public void Allstart() {
        synchronized (mLock) {
            for (int i = 0; i < mCacheTasks.size(); i++) {
                fileBackup.get(i).setState(0);
                mTaskExecutor.execute(mCacheTasks.get(i));
            }
        }
    }

}
