package com.quarirex.box.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text. getTime writes the one date format the box and the app share (upload "creat_time"
 * headers, FileUpload.time, the "d" field of listings); DavFileUtils.parseDate reads it back.
 */
public class TimeFiles {

    /**
     * The shared date format.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getTime(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(millis));
    }

    /**
     * For display, in the same form as the app's other date columns.
     */
    public static String getStringDate(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(millis));
    }
}
