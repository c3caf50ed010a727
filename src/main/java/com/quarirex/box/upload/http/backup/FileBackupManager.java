/*
 * Finds the photos and videos on the phone that are not yet in the box's per-model backup folders
 * and queues an upload for each through a shared FileBackupEngine. contrastPhoto and contrastVideo
 * ask the box for a folder listing, drop from the phone's list every entry equal to a listed one,
 * rebuild the static BackUpPhoto or BackUpVideo list on a worker thread, and submit each entry
 * through BackupFile. mHandler then closes the busy dialog on the main thread and posts a
 * BackupEvent. init must run before any backup, or BackupFile throws.
 */
package com.quarirex.box.upload.http.backup;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.quarirex.box.R;
import com.quarirex.box.db.BackupEvent;
import com.quarirex.box.db.FileEntity;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.upload.FileUploadConfiguration;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileUtils;
import com.quarirex.box.utils.SPUtils;
import com.quarirex.box.utils.TimeFiles;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileBackupManager {

    /**
     * volatile makes the double-checked locking in getInstance work: without it another thread
     * could see a non-null reference to an object whose fields are not yet written.
     */
    private static volatile FileBackupManager INSTANCE;
    private FileUploadConfiguration mFileUploadConfiguration;
    public FileBackupEngine mFileBackupEngine;

    /**
     * Holds the photo uploads built by the last contrastPhoto pass, screenshots included;
     * FileBackupEngine removes entries as tasks end and passes the list to its removeTask when
     * photo backup is cancelled.
     */
    public static List<FileUpload> BackUpPhoto = new ArrayList<>();
    /**
     * Holds the video uploads built by the last contrastVideo pass, with the same sharing as
     * BackUpPhoto.
     */
    public static List<FileUpload> BackUpVideo = new ArrayList<>();

    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each creating one.
     */
    public static FileBackupManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FileBackupManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileBackupManager();
                }
            }
        }
        return INSTANCE;
    }

    // 对比已备份的照片，提交未备份照片的备份任务
    public void contrastPhoto(final AppCompatActivity activity, final List<FileEntity> CameraPhotoLists, final boolean IsPhoto, final List<FileEntity> ScreenshotsLists, final boolean IsScreenshots) {
        // This dialog is closed on every path: by onFailure, by the non-200 branch, or by mHandler
        // for both messages the worker sends.
        ZloadUtils.showDialog(activity, "");
        List<FileEntity> resultPhoto = new ArrayList<>();
        List<FileEntity> resultScreenshots = new ArrayList<>();
        // Lists /sda1/Backup/<model>/photo/ on the box; the path travels in a header, so it is
        // URL-encoded first.
        RetrofitManager.mRetrofitService.getFileList(DavFileUtils.getURLEncoderString("/sda1/Backup/" + FileUtils.getSystemModel() + "/photo/")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only 200 counts as a usable listing; any other code shows the same error as a
                // network failure.
                if (response.code() == 200) {
                    // Reading the body and comparing lists run on a new thread, since Retrofit
                    // delivers this callback on Android's main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<FileEntity> photofiles = new ArrayList<>();
                                // The whole body is URL-decoded before JSON parsing; each "files"
                                // entry's "n" value is passed through getFileName and wrapped in a
                                // FileEntity so it can be matched against the phone's entries.
                                String strJson = DavFileUtils.getURLDecoderString(response.body().string());
                                JSONObject jsonObject = new JSONObject(strJson);
                                JSONArray fileArray = jsonObject.getJSONArray("files");
                                for (int i = 0; i < fileArray.length(); i++) {
                                    JSONObject json = new JSONObject(fileArray.get(i).toString());
                                    String file_name = DavFileUtils.getFileName(json.getString("n"));
                                    FileEntity fileEntity = new FileEntity(file_name);
                                    photofiles.add(fileEntity);
                                }
                                resultPhoto.addAll(CameraPhotoLists);
                                // removeAll drops every phone entry equal to a listed one; for
                                // example, phone a.jpg and b.jpg against a listing holding a.jpg
                                // leaves only b.jpg to upload, provided FileEntity equality
                                // matches them.
                                resultPhoto.removeAll(photofiles);

                                String phone = FileUtils.getSystemModel() + "/photo/";
                                // Cleared even when IsPhoto is false, so the list holds only this
                                // pass's entries and never ones from an earlier run.
                                BackUpPhoto.clear();
                                if (IsPhoto) {
                                    for (int i = 0; i < resultPhoto.size(); i++) {
                                        File file = resultPhoto.get(i).getFile();
                                        String name = DavFileUtils.getURLEncoderString(file.getName());
                                        final String uuid = UUID.nameUUIDFromBytes(file.getPath().getBytes()).toString();
                                        // The ID comes from the file's path, so a file still queued
                                        // from an earlier pass matches it and is not queued twice.
                                        // The remote name is URL-encoded while the local name is
                                        // kept raw.
                                        FileUpload fileUpload = new FileUpload(uuid, file.getPath(), ConstantPool.getUrl() + "/sda1/Backup/" + phone + name, file.getName(),
                                                TimeFiles.getTime(file.lastModified()), file.length());
                                        BackUpPhoto.add(fileUpload);
                                    }
                                }

                                // Screenshots are compared with the same photo-folder listing and
                                // go into the same remote folder and the same BackUpPhoto list, so
                                // a screenshot whose name matches a backed-up camera photo is
                                // treated as already backed up.
                                if (IsScreenshots){
                                    resultScreenshots.addAll(ScreenshotsLists);
                                    resultScreenshots.removeAll(photofiles);
                                    for (int i = 0; i < resultScreenshots.size(); i++) {
                                        File file = resultScreenshots.get(i).getFile();
                                        String name = DavFileUtils.getURLEncoderString(file.getName());
                                        final String uuid = UUID.nameUUIDFromBytes(file.getPath().getBytes()).toString();
                                        FileUpload fileUpload = new FileUpload(uuid, file.getPath(), ConstantPool.getUrl() + "/sda1/Backup/" + phone + name, file.getName(),
                                                TimeFiles.getTime(file.lastModified()), file.length());
                                        BackUpPhoto.add(fileUpload);
                                    }
                                }

                                // Each entry becomes a queued task; the engine's submit skips any
                                // with the same task ID and path already queued, so running a pass
                                // twice does not upload a file twice.
                                for (int i = 0; i < BackUpPhoto.size(); i++) {
                                    FileUpload fileUpload = BackUpPhoto.get(i);
                                    BackupFile(fileUpload.getTaskID(), fileUpload.getFilePath(), fileUpload.getUrl(), fileUpload.getName(), fileUpload.getTime(), fileUpload.getTotalSize());
                                }
                                // Sent only after every submit has returned, so the handler's
                                // check of the engine queue sees all of this pass's tasks.
                                mHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A reply that cannot be read is a failed listing, as a non-200
                                // one is: nothing is recorded as backed up.
                                mHandler.obtainMessage(1, activity).sendToTarget();
                            }
                        }
                    }).start();
                } else {
                    // A non-200 reply ends the pass with no tasks queued and BackUpPhoto left as
                    // it was.
                    ZloadUtils.dismissDialog();
                    MessageDialog.show(activity, activity.getResources().getString(R.string.aut_backup), activity.getResources().getString(R.string.get_eer), activity.getResources().getString(R.string.ok));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure reports the same error as a bad status, and nothing is queued.
                ZloadUtils.dismissDialog();
                MessageDialog.show(activity, activity.getResources().getString(R.string.aut_backup), activity.getResources().getString(R.string.get_eer), activity.getResources().getString(R.string.ok));
            }
        });
    }

    // 对比已备份的视频，提交未备份视频的备份任务
    public void contrastVideo(final AppCompatActivity activity, final List<FileEntity> CameraVideoLists) {
        ZloadUtils.showDialog(activity, "");
        List<FileEntity> resultVideo = new ArrayList<>();
        // Same flow as contrastPhoto, against /sda1/Backup/<model>/video/ and with a single source
        // list.
        RetrofitManager.mRetrofitService.getFileList(DavFileUtils.getURLEncoderString("/sda1/Backup/" + FileUtils.getSystemModel() + "/video/")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.code() == 200) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<FileEntity> videofiles = new ArrayList<>();
                                String strJson = DavFileUtils.getURLDecoderString(response.body().string());
                                JSONObject jsonObject = new JSONObject(strJson);
                                JSONArray fileArray = jsonObject.getJSONArray("files");
                                for (int i = 0; i < fileArray.length(); i++) {
                                    JSONObject json = new JSONObject(fileArray.get(i).toString());
                                    String file_name = DavFileUtils.getFileName(json.getString("n"));
                                    FileEntity fileEntity = new FileEntity(file_name);
                                    videofiles.add(fileEntity);
                                }
                                resultVideo.addAll(CameraVideoLists);
                                // Leaves the phone videos with no equal entry in the box's
                                // listing; these are the ones to upload.
                                resultVideo.removeAll(videofiles);


                                String phone = FileUtils.getSystemModel() + "/video/";
                                // Unlike the photo pass there is no switch: every video missing
                                // from the box is queued.
                                BackUpVideo.clear();
                                for (int i = 0; i < resultVideo.size(); i++) {
                                    File file = resultVideo.get(i).getFile();
                                    final String uuid = UUID.nameUUIDFromBytes(file.getPath().getBytes()).toString();
                                    String name = DavFileUtils.getURLEncoderString(file.getName());
                                    FileUpload fileUpload = new FileUpload(uuid, file.getPath(), ConstantPool.getUrl() + "/sda1/Backup/" + phone + name, file.getName(),
                                            TimeFiles.getTime(file.lastModified()), file.length());
                                    BackUpVideo.add(fileUpload);
                                }
                                for (int i = 0; i < BackUpVideo.size(); i++) {
                                    FileUpload fileUpload = BackUpVideo.get(i);
                                    // As with photos, already-queued tasks with the same ID and
                                    // path are skipped by submit.
                                    BackupFile(fileUpload.getTaskID(), fileUpload.getFilePath(), fileUpload.getUrl(), fileUpload.getName(), fileUpload.getTime(), fileUpload.getTotalSize());
                                }
                                // The handler runs on the main thread, where it closes the dialog
                                // and posts the event.
                                mHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A reply that cannot be read is a failed listing, as a non-200
                                // one is: nothing is recorded as backed up.
                                mHandler.obtainMessage(1, activity).sendToTarget();
                            }
                        }
                    }).start();
                } else {
                    ZloadUtils.dismissDialog();
                    // A non-200 reply leaves BackUpVideo unchanged and queues nothing.
                    MessageDialog.show(activity, activity.getResources().getString(R.string.aut_backup), activity.getResources().getString(R.string.get_eer), activity.getResources().getString(R.string.ok));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ZloadUtils.dismissDialog();
                MessageDialog.show(activity, activity.getResources().getString(R.string.aut_backup), activity.getResources().getString(R.string.get_eer), activity.getResources().getString(R.string.ok));
            }
        });
    }

    /**
     * Every message closes the dialog. Message 0: an empty queue means nothing was left to back
     * up, so the time is saved and event 3 is posted; otherwise event 1 signals that uploads are
     * running. Message 1: the box's listing could not be read, which is shown on its activity.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZloadUtils.dismissDialog();
            switch (msg.what) {
                case 0:
                    if (FileBackupEngine.fileBackup.size() == 0) {
                        EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE_FINISH));
                        SPUtils.getInstance().put("Date",System.currentTimeMillis());
                    } else
                        EventBus.getDefault().post(new BackupEvent(BackupEvent.BACKUP_UPDATE));
                    break;
                case 1:
                    // msg.obj is the activity the worker passed to obtainMessage(1, activity), so
                    // the error dialog attaches to the screen that started the pass.
                    AppCompatActivity activity = (AppCompatActivity) msg.obj;
                    MessageDialog.show(activity, activity.getResources().getString(R.string.aut_backup), activity.getResources().getString(R.string.get_eer), activity.getResources().getString(R.string.ok));
                    break;
            }
        }
    };

    /**
     * synchronized keeps two concurrent calls from leaving the configuration and the engine built
     * from different arguments; a later call builds a fresh engine with the new executor, while
     * queued tasks stay because the engine's lists are static.
     */
    public synchronized void init(FileUploadConfiguration fileUploadConfiguration) {
        if (fileUploadConfiguration == null) {
            throw new IllegalArgumentException("FileUploadConfiguration can not be null.");
        }

        mFileUploadConfiguration = fileUploadConfiguration;
        mFileBackupEngine = new FileBackupEngine(fileUploadConfiguration);
    }

    /**
     * Guards BackupFile, because mFileBackupEngine stays null until init has run.
     */
    private void checkConfiguration() {
        if (mFileUploadConfiguration == null) {
            throw new IllegalStateException("Please call init() before use.");
        }
    }


    /**
     * Builds a new FileUpload and a task bound to the current engine; submit adds both to the
     * engine's parallel lists and starts the task on the configured executor unless the same ID
     * and path are already queued.
     */
    public void BackupFile(String taskID, String filePath, String url, String name, String time, long size) {
        checkConfiguration();
        FileUpload fileUpload = new FileUpload(taskID, filePath, url, name, time, size);
        FileBackupTask fileBackupTask = new FileBackupTask(mFileBackupEngine, fileUpload);
        mFileBackupEngine.submit(fileUpload, fileBackupTask);
    }
}
