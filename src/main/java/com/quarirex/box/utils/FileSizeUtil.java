package com.quarirex.box.utils;

import java.text.DecimalFormat;

/**
 * Sizes as text, and the check of names typed for files and folders.
 */
public class FileSizeUtil {

    /**
     * Bytes as "0B", "1.50KB", "12.00MB", "1.20GB".
     */
    public static String FormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * A name the box and the phone can both store: not empty, at most 255 characters, not "." or
     * "..", without control characters and without any of \ / : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        if (name.trim().isEmpty() || name.length() > 255) {
            return false;
        }
        if (name.equals(".") || name.equals("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
