package com.gallenia.videophoto.slideshowmaker.util;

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

    /** A date in ms as "yyyy-MM-dd". */
    public static String formatDate(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(ms));
    }
}
