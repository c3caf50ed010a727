package com.quarirex.box.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quarirex.box.R;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.FileBean;
import com.quarirex.box.event.davFileBean;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for box paths and files: names and parents of box paths, the box's dates, file kinds
 * and their icons, and opening and sharing files with other apps.
 */
public class DavFileUtils {

    private static final String TAG = "DavFileUtils";

    /**
     * Authority of the FileProvider declared in the manifest.
     */
    private static final String AUTHORITY = "com.quarirex.box.fileprovider";

    public static String getURLEncoderString(String str) {
        return UrlUtil.getURLEncoderString(str);
    }

    public static String getURLDecoderString(String str) {
        return UrlUtil.getURLDecoderString(str);
    }

    private static String trimEnd(String path) {
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * The last segment of a path: "b.jpg" for "/sda1/a/b.jpg", "sda1" for "/sda1".
     */
    public static String getFileName(String path) {
        String p = trimEnd(path);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * The folder holding a path: "/sda1/a" for "/sda1/a/b.jpg". A top folder such as "/sda1" has
     * none on the box, so it gives "", which ends the breadcrumb walk.
     */
    public static String getParentDir(String path) {
        String p = trimEnd(path);
        int slash = p.lastIndexOf('/');
        if (slash <= 0) {
            return "";
        }
        return p.substring(0, slash);
    }

    /**
     * Reads a date of the box (TimeFiles.DATE_FORMAT, which TimeFiles.getTime writes). Never null:
     * a missing or unreadable date gives the date 0 (1970-01-01).
     */
    public static Date parseDate(String text) {
        Date date = text == null ? null : new SimpleDateFormat(TimeFiles.DATE_FORMAT, Locale.US).parse(text, new ParsePosition(0));
        return date == null ? new Date(0) : date;
    }

    public static String FormatFileSize(long size) {
        return FileSizeUtil.FormatFileSize(size);
    }

    /**
     * Shows the icon of the file's kind in the view, and tells whether it is a picture or a video,
     * which the callers then load as a thumbnail over it.
     */
    public static boolean FileType(String name, ImageView imageView, Context context) {
        int icon;
        boolean thumbnail = false;
        if (MediaFileUtil.isPicture(name)) {
            icon = R.mipmap.pic_phone;
            thumbnail = true;
        } else if (MediaFileUtil.isMedia(name)) {
            icon = R.mipmap.pic_video;
            thumbnail = true;
        } else if (MediaFileUtil.isMusic(name)) {
            icon = R.mipmap.pic_music;
        } else if (MediaFileUtil.isDocument(name)) {
            icon = R.mipmap.pic_doc;
        } else {
            icon = R.mipmap.pic_other;
        }
        try {
            // A recycled row may still have a thumbnail loading into this view.
            Glide.with(context).clear(imageView);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "FileType: " + e.getMessage());
        }
        imageView.setImageResource(icon);
        return thumbnail;
    }

    public static boolean isPicture(String name) {
        return MediaFileUtil.isPicture(name);
    }

    /**
     * Video.
     */
    public static boolean isMedia(String name) {
        return MediaFileUtil.isMedia(name);
    }

    /**
     * The app's download folder ConstantPool.ssk_box, created when missing.
     */
    public static File create_sskbox() {
        File dir = new File(ConstantPool.ssk_box);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * True when a box is connected, that is its device information has been loaded; otherwise
     * tells the user so.
     */
    public static boolean isConnected(Context context) {
        if (!TextUtils.isEmpty(ConstantPool.SSID)) {
            return true;
        }
        ToastUtils.showShort(context, context.getResources().getString(R.string.no_connection));
        return false;
    }

    private static String getMimeType(String name) {
        String extension = MediaFileUtil.getExtension(name);
        String mime = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime != null) {
            return mime;
        }
        if (MediaFileUtil.isPicture(name)) {
            return "image/*";
        } else if (MediaFileUtil.isMedia(name)) {
            return "video/*";
        } else if (MediaFileUtil.isMusic(name)) {
            return "audio/*";
        } else if (extension.equals("txt")) {
            return "text/plain";
        } else if (extension.equals("pdf")) {
            return "application/pdf";
        }
        return "*/*";
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(Intent.createChooser(intent, null));
    }

    private static Uri getUri(File file, Context context) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * Opens a file of the box in another app, which streams it from the box's WebDAV address.
     */
    public static void FileOpen(davFileBean fileBean, Context context) {
        Uri uri = Uri.parse(ConstantPool.getUrl() + Uri.encode(fileBean.getFile_path(), "/"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(fileBean.getFile_name()));
        start(context, intent);
    }

    /**
     * Opens a file of the phone in another app.
     */
    public static void FileOpen(File file, Context context) {
        Uri uri;
        try {
            uri = getUri(file, context);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "FileOpen: " + file, e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /**
     * Shares a file of the phone with the app the user picks.
     */
    public static void FileShare(File file, Context context) {
        if (file == null || !file.exists()) {
            return;
        }
        Uri uri;
        try {
            uri = getUri(file, context);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "FileShare: " + file, e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /**
     * Orders by type: folders first, by name, then files by extension and within one extension
     * by name, names compared without case. With ascending false the folders stay first and each
     * part is in reverse order.
     */
    public static List<davFileBean> SortDavFiles(final boolean ascending, List<davFileBean> files) {
        List<davFileBean> sorted = new ArrayList<>(files);
        Collections.sort(sorted, new Comparator<davFileBean>() {
            @Override
            public int compare(davFileBean a, davFileBean b) {
                return compareByType("d".equals(a.getFile_type()), a.getFile_name(),
                        "d".equals(b.getFile_type()), b.getFile_name(), ascending);
            }
        });
        return sorted;
    }

    /**
     * The same order as SortDavFiles for files of the phone.
     */
    public static List<FileBean> SortPhoneFiles(final boolean ascending, List<FileBean> files) {
        List<FileBean> sorted = new ArrayList<>(files);
        Collections.sort(sorted, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean a, FileBean b) {
                return compareByType(a.getFile().isDirectory(), a.getFile().getName(),
                        b.getFile().isDirectory(), b.getFile().getName(), ascending);
            }
        });
        return sorted;
    }

    private static int compareByType(boolean dirA, String nameA, boolean dirB, String nameB, boolean ascending) {
        if (dirA != dirB) {
            return dirA ? -1 : 1;
        }
        int result = 0;
        if (!dirA) {
            result = MediaFileUtil.getExtension(nameA).compareTo(MediaFileUtil.getExtension(nameB));
        }
        if (result == 0) {
            result = nameA.compareToIgnoreCase(nameB);
        }
        return ascending ? result : -result;
    }
}
