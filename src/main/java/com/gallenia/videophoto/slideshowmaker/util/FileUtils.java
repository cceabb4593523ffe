package com.gallenia.videophoto.slideshowmaker.util;

import java.io.File;
import java.util.Locale;


public class FileUtils {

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
}
