/*
 * Runs the screen that shows and controls photo and video backup. onCreate binds the views,
 * registers for EventBus events, gets the FileBackupManager singleton and wires four switches
 * whose states persist in SPUtils under "DCIM", "SCREENSHOTS", "PHOTO" and "VIDEO". Each onResume
 * calls initData to rescan the Camera and Screenshots folders under DCIM and Pictures into three
 * lists and refresh counts, thumbnails, status text and progress. It then calls startBackup, which
 * hands those lists to the manager only when the engine's queue is empty. The engine reports back
 * through BackupEvent posts, which onUploadEvent handles on the main thread. The DCIM and Pictures
 * switches pick the sources for the photo backup and are disabled while photo or video backup is
 * on.
 */
package com.quarirex.box.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.elvishew.xlog.XLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarirex.box.R;
import com.quarirex.box.db.BackupEvent;
import com.quarirex.box.db.FileEntity;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.upload.http.backup.FileBackupEngine;
import com.quarirex.box.upload.http.backup.FileBackupManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileUtils;
import com.quarirex.box.utils.SPUtils;
import com.quarirex.box.utils.UrlUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackupActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_backup_path)
    TextView tv_backup_path;
    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.backup_state)
    TextView backup_state;
    @BindView(R.id.iv_dcim)
    ImageView iv_dcim;
    @BindView(R.id.tv_dcim_size)
    TextView tv_dcim_size;
    @BindView(R.id.dcim_switch)
    SwitchButton dcim_switch;
    @BindView(R.id.iv_Pictures)
    ImageView iv_Pictures;
    @BindView(R.id.tv_pictures_size)
    TextView tv_pictures_size;
    @BindView(R.id.pictures_switch)
    SwitchButton pictures_switch;
    @BindView(R.id.photo_switch)
    SwitchButton photo_switch;
    @BindView(R.id.video_switch)
    SwitchButton video_switch;
    @BindView(R.id.line_progress)
    CircleProgressBar line_progress;


    /**
     * Pictures found in any Camera folder under DCIM or Pictures; null until the first onResume,
     * then replaced by a fresh list on every resume.
     */
    List<FileEntity> CameraPhotoLists;
    /**
     * Media files from the same Camera folders; unlike the other two lists it is never sorted.
     */
    List<FileEntity> CameraVideoLists;
    /**
     * Pictures found in any Screenshots folder under DCIM or Pictures.
     */
    List<FileEntity> ScreenshotsLists;
    /**
     * Device model plus "/", shown as the backup destination.
     */
    String phone;

    /**
     * Shared with the upload service through getInstance; this screen reads its engine's task
     * queue and progress field.
     */
    private FileBackupManager mFileBackupManager;

    /**
     * Formats the millisecond value stored under "Date"; when nothing is stored the default 0 is
     * formatted, which is the start of the epoch in the local time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    /**
     * Applied to the photo and screenshot lists so that index 0, which initData loads as the
     * thumbnail, is the most recently modified file.
     */
    Comparator<FileEntity> comparator = new Comparator<FileEntity>() {
        @Override
        public int compare(FileEntity o1, FileEntity o2) {
            // Sorts newest first; equal timestamps (a burst of shots) compare as 0, as the sort
            // requires.
            return Long.compare(o2.getFile().lastModified(), o1.getFile().lastModified());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_activity);
        // Fills every @BindView field, so it must run after setContentView and before any line
        // below touches a view.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Paired with the unregister in onDestroy, so events keep arriving and updating views
        // while the screen is paused or stopped.
        EventBus.getDefault().register(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Assigned before initListener because the photo and video listeners call
        // mFileBackupManager.mFileBackupEngine.Allstop.
        mFileBackupManager = FileBackupManager.getInstance();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs first because it builds the lists that startBackup passes on; both run on
        // every return to the screen.
        initData();
        startBackup();
    }

    /**
     * Restores switch states with setCheckedNoEvent so that restoring does not fire listeners. It
     * then applies the enable rule: the photo switch is enabled when either source is on, and the
     * video switch only when DCIM is on.
     */
    private void initListener() {
        dcim_switch.setCheckedNoEvent(SPUtils.getInstance().getBoolean("DCIM",true));
        pictures_switch.setCheckedNoEvent(SPUtils.getInstance().getBoolean("SCREENSHOTS",true));
        if (dcim_switch.isChecked()){
            photo_switch.setEnabled(true);
            video_switch.setEnabled(true);
        }else {
            video_switch.setEnabled(false);
            if (pictures_switch.isChecked()){
                photo_switch.setEnabled(true);
            }else{
                photo_switch.setEnabled(false);
            }
        }
        // Restored after the enable rule, so a switch can come back checked but disabled, for
        // example PHOTO true with both sources off.
        photo_switch.setCheckedNoEvent(SPUtils.getInstance().getBoolean("PHOTO",false));
        video_switch.setCheckedNoEvent(SPUtils.getInstance().getBoolean("VIDEO",false));
        // Saves the new value and recomputes the enable states only; toggling a source never
        // starts or stops a backup by itself.
        dcim_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("DCIM",isChecked);
                if (dcim_switch.isChecked()){
                    photo_switch.setEnabled(true);
                    video_switch.setEnabled(true);
                }else {
                    video_switch.setEnabled(false);
                    if (pictures_switch.isChecked()){
                        photo_switch.setEnabled(true);
                    }else{
                        photo_switch.setEnabled(false);
                    }
                }
            }
        });
        // Same photo rule as above, seen from the Pictures side: enabled if Pictures or DCIM is
        // checked, disabled only when both are off.
        if (pictures_switch.isChecked()){
            photo_switch.setEnabled(true);
        }else if(dcim_switch.isChecked()){
            photo_switch.setEnabled(true);
        }else{
            photo_switch.setEnabled(false);
        }
        pictures_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("SCREENSHOTS",isChecked);
                if (pictures_switch.isChecked()){
                    photo_switch.setEnabled(true);
                }else if(dcim_switch.isChecked()){
                    photo_switch.setEnabled(true);
                }else{
                    photo_switch.setEnabled(false);
                }
            }
        });
        // Turning photo backup on freezes both source switches and starts the photo comparison.
        // Turning it off while video is still on only calls deleteTask with true, and the sources
        // stay frozen. Turning it off with video also off unfreezes the sources and stops the
        // whole engine.
        photo_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("PHOTO",isChecked);
                if (isChecked){
                    dcim_switch.setEnabled(false);
                    pictures_switch.setEnabled(false);
                    // The lists are read from the fields at click time, so the ones built by the
                    // latest initData are used, together with each source's current checked state.
                    FileBackupManager.getInstance().contrastPhoto(BackupActivity.this,CameraPhotoLists,dcim_switch.isChecked(),ScreenshotsLists,pictures_switch.isChecked());
                }else{
                    if (video_switch.isChecked()){
                        FileBackupManager.getInstance().mFileBackupEngine.deleteTask(BackupActivity.this,true);
                    }else{
                        dcim_switch.setEnabled(true);
                        pictures_switch.setEnabled(true);
                        mFileBackupManager.mFileBackupEngine.Allstop();
                    }
                }
            }
        });
        // Mirrors the photo listener: contrastVideo when turned on, deleteTask with false while
        // photo stays on, and Allstop with the sources unfrozen when both are off.
        video_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("VIDEO",isChecked);
                if (isChecked){
                    dcim_switch.setEnabled(false);
                    pictures_switch.setEnabled(false);
                    FileBackupManager.getInstance().contrastVideo(BackupActivity.this,CameraVideoLists);
                }else{
                    if (photo_switch.isChecked()){
                        FileBackupManager.getInstance().mFileBackupEngine.deleteTask(BackupActivity.this,false);
                    }else{
                        dcim_switch.setEnabled(true);
                        pictures_switch.setEnabled(true);
                        mFileBackupManager.mFileBackupEngine.Allstop();
                    }
                }
            }
        });
    }

    private void initData() {

            // When the queue is not empty the status shows the surplus text followed by the count
            // and ")", for example 3 queued tasks gives the surplus text then "3)". Otherwise it
            // shows the last saved backup time.
            List<FileUpload> allTask = mFileBackupManager.mFileBackupEngine.getAllTask();
            if (allTask.size()>0){
                backup_state.setText(getResources().getString(R.string.surplus)+allTask.size()+")");
            }else {
                long date= SPUtils.getInstance().getLong("Date",0);
                backup_state.setText(getResources().getString(R.string.recently)+simpleDateFormat.format(date));
            }
        phone= FileUtils.getSystemModel()+"/";
        tv_backup_path.setText(getResources().getString(R.string.backup_to)+phone);
        // New lists on every call, so a rescan on resume does not append a second copy of files
        // already listed.
        CameraPhotoLists=new ArrayList<>();
        CameraVideoLists=new ArrayList<>();
        ScreenshotsLists=new ArrayList<>();

        File DcimDirectory=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] DcimDirectorys=DcimDirectory.listFiles();
        // Both the DCIM and Pictures trees are scanned, so a Camera folder under each adds to the
        // same photo and video lists; listFiles returns null when a directory is missing or
        // unreadable, and such a directory is passed over.
        for (int i=0;DcimDirectorys!=null&&i<DcimDirectorys.length;i++){
            if (DcimDirectorys[i].getName().equals("Camera")){
                File[] Camera=DcimDirectorys[i].listFiles();
                for (int j = 0;Camera!=null&&j<Camera.length;j++){
                    if (Camera[j].isFile()&&DavFileUtils.isPicture(Camera[j].getName())){
                        FileEntity file=new FileEntity(Camera[j].getName(),Camera[j]);
                        CameraPhotoLists.add(file);
                    }
                    // This check is separate from the picture check above, so a name that
                    // satisfies both isPicture and isMedia is added to both lists.
                    if (Camera[j].isFile()&&DavFileUtils.isMedia(Camera[j].getName())){
                        FileEntity file=new FileEntity(Camera[j].getName(),Camera[j]);
                        CameraVideoLists.add(file);
                    }
                }
            }
            if (DcimDirectorys[i].getName().equals("Screenshots")){
                File[] Screenshots=DcimDirectorys[i].listFiles();
                for (int j = 0;Screenshots!=null&&j<Screenshots.length;j++){
                    if (Screenshots[j].isFile()&&DavFileUtils.isPicture(Screenshots[j].getName())) {
                        FileEntity file = new FileEntity(Screenshots[j].getName(),Screenshots[j]);
                        ScreenshotsLists.add(file);
                    }
                }
            }
        }
        // Same scan for the Pictures tree; a Camera or Screenshots folder found here adds to the
        // same lists as the DCIM ones.
        File PicturesDirectory=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] PicturesDirectorys=PicturesDirectory.listFiles();
        for (int i=0;PicturesDirectorys!=null&&i<PicturesDirectorys.length;i++){
            if (PicturesDirectorys[i].getName().equals("Camera")){
                File[] Camera=PicturesDirectorys[i].listFiles();
                for (int j = 0;Camera!=null&&j<Camera.length;j++){
                    if (Camera[j].isFile()&&DavFileUtils.isPicture(Camera[j].getName())){
                        FileEntity file=new FileEntity(Camera[j].getName(),Camera[j]);
                        CameraPhotoLists.add(file);
                    }
                    if (Camera[j].isFile()&&DavFileUtils.isMedia(Camera[j].getName())){
                        FileEntity file=new FileEntity(Camera[j].getName(),Camera[j]);
                        CameraVideoLists.add(file);
                    }
                }
            }
            if (PicturesDirectorys[i].getName().equals("Screenshots")){
                File[] Screenshots=PicturesDirectorys[i].listFiles();
                for (int j = 0;Screenshots!=null&&j<Screenshots.length;j++){
                    if (Screenshots[j].isFile()&&DavFileUtils.isPicture(Screenshots[j].getName())) {
                        FileEntity file = new FileEntity(Screenshots[j].getName(),Screenshots[j]);
                        ScreenshotsLists.add(file);
                    }
                }
            }
        }
        // The DCIM count adds photos and videos, for example 10 photos and 2 videos show 12. Only
        // the Chinese layout puts the "total" text in front of the number.
        if (UrlUtil.isZh(this)){
            tv_dcim_size.setText(getResources().getString(R.string.total)+(CameraPhotoLists.size()+CameraVideoLists.size())+getResources().getString(R.string.item));
            tv_pictures_size.setText(getResources().getString(R.string.total)+ScreenshotsLists.size()+getResources().getString(R.string.item));
        }else {
            tv_dcim_size.setText((CameraPhotoLists.size()+CameraVideoLists.size())+getResources().getString(R.string.item));
            tv_pictures_size.setText((ScreenshotsLists.size())+getResources().getString(R.string.item));
        }
        // Sorting happens after the counts are shown and before the thumbnails are loaded, because
        // the thumbnails take index 0.
        Collections.sort(CameraPhotoLists,comparator);
        Collections.sort(ScreenshotsLists,comparator);
        // The thumbnail is shown whenever the folder holds a photo.
        if (CameraPhotoLists.size()>0){
            GlideApp.with(this).load(CameraPhotoLists.get(0).getFile())
                    .centerCrop()
                    .into(iv_dcim);
            GlideApp.with(this).load(CameraPhotoLists.get(0).getFile())
                    .circleCrop()
                    .into(iv_pic);
        }
        if (ScreenshotsLists.size()>0){
            GlideApp.with(this).load(ScreenshotsLists.get(0).getFile())
                    .centerCrop()
                    .into(iv_Pictures);
        }
        // Reads the engine's shared progress value, so reopening the screen mid-backup shows the
        // current percentage instead of zero.
        line_progress.setProgress(mFileBackupManager.mFileBackupEngine.progress);
    }

    /**
     * MAIN thread mode lets these view updates run safely even when the engine posts from a worker
     * thread. Events with any other state are logged and otherwise ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(BackupEvent eventBean){
        XLog.tag("BACKUP_UPDATE").i("Backup_allTask:"+eventBean.getBackupState());
        switch (eventBean.getBackupState()){

            case BackupEvent.BACKUP_UPDATE:
                List<FileUpload> allTask = mFileBackupManager.mFileBackupEngine.getAllTask();
                backup_state.setText(getResources().getString(R.string.surplus)+allTask.size()+")");
                break;
            case BackupEvent.BACKUP_UPDATE_PROGRESS:

                line_progress.setProgress(mFileBackupManager.mFileBackupEngine.progress);

                break;
            case BackupEvent.BACKUP_UPDATE_FINISH:
                // On finish, the time is read from SPUtils under "Date" and the ring is forced to
                // 100.
                long date= SPUtils.getInstance().getLong("Date",0);
                backup_state.setText(getResources().getString(R.string.recently)+simpleDateFormat.format(date));
                line_progress.setProgress(100);
                break;
            case BackupEvent.BACKUP_UPDATE_IMAGE://正在备份缩略图
                List<FileUpload> mlist = mFileBackupManager.mFileBackupEngine.getAllTask();
                backup_state.setText(getResources().getString(R.string.surplus)+mlist.size()+")");
                // Loads the file the engine is working on from its static Filepath. The current
                // drawable is used as the placeholder and animation is off, so the round preview
                // swaps images without flashing blank.
                GlideApp.with(this).load(FileBackupEngine.Filepath)
                        .placeholder(iv_pic.getDrawable())
                        .circleCrop()
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .into(iv_pic);
                break;

        }

    }

    /**
     * Starts nothing when tasks are already queued, so returning to the screen does not queue the
     * same files again. With an empty queue, photo and video backups can both start in one call.
     */
    private void startBackup() {
        List<FileUpload> allTask = mFileBackupManager.mFileBackupEngine.getAllTask();
        if (allTask.size() <= 0){
            if (photo_switch.isChecked()){
                dcim_switch.setEnabled(false);
                pictures_switch.setEnabled(false);
                FileBackupManager.getInstance().contrastPhoto(this,CameraPhotoLists,dcim_switch.isChecked(),ScreenshotsLists,pictures_switch.isChecked());
            }
            if (video_switch.isChecked()){
                dcim_switch.setEnabled(false);
                pictures_switch.setEnabled(false);
                FileBackupManager.getInstance().contrastVideo(this,CameraVideoLists);
            }
        }else if (photo_switch.isChecked()||video_switch.isChecked()){
            // A backup still queued from before keeps the source switches frozen as well.
            dcim_switch.setEnabled(false);
            pictures_switch.setEnabled(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus holds no reference to a destroyed activity and no longer calls
        // onUploadEvent on its released views.
        EventBus.getDefault().unregister(this);
    }

}
