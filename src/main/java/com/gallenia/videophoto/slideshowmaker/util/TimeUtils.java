package com.gallenia.videophoto.slideshowmaker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and dates.
 */
public class TimeUtils {
    private static long startTime;

    /** Marks the start of a span that getGapTime() measures. */
    public static void markStart() {
        startTime = System.currentTimeMillis();
    }

    /** The milliseconds since the last markStart(). */
    public static long getGapTime() {
        return System.currentTimeMillis() - startTime;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The time as "yyyy-MM-dd HH:mm:ss" when readable, else as "yyyyMMddHHmmss" (fit for a file name). */
    public static String formatTime(long time, boolean readable) {
        return new java.text.SimpleDateFormat(readable ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmss",
                java.util.Locale.US).format(new java.util.Date(time));
    }

    /** A date in ms as "yyyy-MM-dd". */
    public static String formatDate(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(ms));
    }

    /** Today in the pattern, such as "2024-05-31" for "yyyy-MM-dd". */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The days from the date from to the date to (both in the pattern); -1 if one can't be read. */
    public static long getDayDiff(String from, String to, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            return Math.round((format.parse(to).getTime() - format.parse(from).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return -1;
        }
    }
}
