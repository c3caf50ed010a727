/*
 * Sets up the app process at start. It initializes the database, logging, networking, dialog
 * styles and QR scanning, then builds three transfer managers, each with its own thread pool. It
 * keeps a static handle to the instance for code without a Context.
 */
package com.quarirex.box;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.elvishew.xlog.XLog;
import com.kongzue.dialog.util.DialogSettings;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.backup.FileBackupManager;
import com.quarirex.box.upload.http.download.FileDownloadConfiguration;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.upload.http.upload.FileUploadConfiguration;
import com.quarirex.box.upload.http.upload.FileUploadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zaldelor.snake.Snake;

import org.litepal.LitePal;

public class sskcloudApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so getApplication returns null if it is called before the application has
     * been created.
     */
    private static sskcloudApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        // Integer.MIN_VALUE is the lowest possible level, so no log level falls below it and every
        // message is logged.
        XLog.init(Integer.MIN_VALUE);
        instance=this;
        RetrofitManager.init(this);
        Snake.init(this);

        DialogSettings.style= DialogSettings.STYLE.STYLE_KONGZUE;
        DialogSettings.theme= DialogSettings.THEME.LIGHT;
        DialogSettings.tipTheme= DialogSettings.THEME.LIGHT;
        DialogSettings.isUseBlur = true;
        ZXingLibrary.initDisplayOpinion(this);

        // Backup uploads run on a single worker, one file at a time. NORM_PRIORITY - 1 (5 - 1 = 4)
        // keeps all three pools below the default priority of the main thread.
        FileUploadConfiguration fileBackupConfiguration = new FileUploadConfiguration.Builder(this)
                .setThreadPoolSize(1)
                .setThreadPriority(Thread.NORM_PRIORITY - 1)
                .build();

        FileBackupManager.getInstance().init(fileBackupConfiguration);

        FileUploadConfiguration fileUploadConfiguration = new FileUploadConfiguration.Builder(this)
                        .setThreadPoolSize(2)
                        .setThreadPriority(Thread.NORM_PRIORITY - 1)
                        .build();
        FileUploadManager.getInstance().init(fileUploadConfiguration);
        // addTask is called only after init has given the manager its configuration; the download
        // manager below follows the same order.
        FileUploadManager.getInstance().addTask();
        DavFileUtils.create_sskbox();

        FileDownloadConfiguration downloadConfiguration = new FileDownloadConfiguration.Builder(this)
                .setThreadPoolSize(1)
                .setThreadPriority(Thread.NORM_PRIORITY - 1)
                .build();
        FileDownloadManager.getInstance().init(downloadConfiguration);
        FileDownloadManager.getInstance().addTask();



    }

    public static sskcloudApplication getApplication(){
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in the secondary dex files can be
        // loaded by the time onCreate initializes the libraries.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XLog.i("MyApplication","onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
}
