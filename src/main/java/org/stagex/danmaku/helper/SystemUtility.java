package org.stagex.danmaku.helper;

public class SystemUtility {
    /** A time in ms as "mm:ss" (minutes past 99 keep all their digits). */
    public static String getTimeMinSecFormt(int ms) {
        int sec = Math.max(ms, 0) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    /** A player's position or length in ms as "mm:ss". */
    public static String formatMsecToMinuteAndMsec(int ms) {
        return getTimeMinSecFormt(ms);
    }

    /** "mm:ss" of ms rounded to the nearest second, such as "01:06" for 65500. */
    public static String getTimeMinSecMsFormtRound(int ms) {
        return getTimeMinSecFormt(Math.round(Math.max(ms, 0) / 1000f) * 1000);
    }
}
