package com.quarirex.box.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The phone's model and storage, and deleting local files.
 */
public class FileUtils {

    /**
     * The phone model; also the name of this phone's folders on the box.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    private static StatFs sdStat() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Free space of the phone's storage, as text for the user.
     */
    public static String getSDAvailableSize(Context context) {
        StatFs stat = sdStat();
        return Formatter.formatFileSize(context, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /**
     * Size of the phone's storage in bytes.
     */
    public static long getSDTotalSize() {
        StatFs stat = sdStat();
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * Free space of the phone's storage in bytes.
     */
    public static long getSdFreeBlockSize() {
        StatFs stat = sdStat();
        return stat.getFreeBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * A box drive size given in MiB (the number of the box's "953869M"), as "931.51GB".
     */
    public static String FormatFileSize(int mib) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (mib < 1024) {
            return df.format(mib) + "MB";
        } else if (mib < 1024 * 1024) {
            return df.format(mib / 1024.0) + "GB";
        } else {
            return df.format(mib / (1024.0 * 1024)) + "TB";
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
