package com.gallenia.videophoto.slideshowmaker.util;

import java.io.File;

import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;



public class FileUtils {
    /** Deletes the file; false when it could not. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The extension of a path, without the dot; "" when it has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The folder of a path, without the trailing separator. */
    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    /** Renames (moves) a file; false when it could not. */
    public static boolean renameFile(String src, String dst) {
        return new File(src).renameTo(new File(dst));
    }

    /** Whether a file name holds a character that file systems refuse, such as / : * ? " < > |. */
    public static boolean containsSpecialChars(String name) {
        return name.matches(".*[\\\\/:*?\"<>|\\n\\r\\t].*");
    }

    /** The name without its extension. */
    public static String removeExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** Whether a file is kept out of the app's lists: hidden files (".name"). */
    public static boolean isExcluded(String fileName) {
        return fileName == null || fileName.startsWith(".");
    }

    /** The length of the file in bytes, 0 when it is missing. */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** The size as "x.xxG" from the threshold gb on, else as "x.xxM". */
    public static String formatFileSize(long size, long gb) {
        if (size >= gb) {
            return String.format(Locale.US, "%.2fG", size / (double) gb);
        }
        return String.format(Locale.US, "%.2fM", size / (1024.0 * 1024.0));
    }

    /** A meta-data value of the manifest's application, or def. */
    public static String getMetaData(Context context, String key, String def) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data == null || data.getString(key) == null ? def : data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    /** The title shown for a video's name: the name without its extension ("" for none). */
    public static String formatTitle(String name) {
        return name == null ? "" : removeExtension(name);
    }

    /** The file name of a path (its last part). */
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
