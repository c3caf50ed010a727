package com.quarirex.box.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File kinds by extension (case ignored). Each method takes a name or a path.
 */
public class MediaFileUtil {

    private static final Set<String> IMAGES = set("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final Set<String> VIDEOS = set("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");
    private static final Set<String> MUSIC = set("mp3", "wav", "flac", "aac", "ogg", "m4a", "wma", "ape");
    private static final Set<String> DOCUMENTS = set("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");

    private static Set<String> set(String... extensions) {
        return new HashSet<>(Arrays.asList(extensions));
    }

    /**
     * The lower-case text after the last dot of the last path segment, or "" when there is none.
     */
    static String getExtension(String name) {
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot <= slash + 1 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageFileType(String name) {
        return IMAGES.contains(getExtension(name));
    }

    public static boolean isPicture(String name) {
        return isImageFileType(name);
    }

    /**
     * Video.
     */
    public static boolean isMedia(String name) {
        return VIDEOS.contains(getExtension(name));
    }

    public static boolean isMusic(String name) {
        return MUSIC.contains(getExtension(name));
    }

    public static boolean isDocument(String name) {
        return DOCUMENTS.contains(getExtension(name));
    }
}
