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
}
