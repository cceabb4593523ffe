package org.stagex.danmaku.helper;

import java.util.Locale;


public class SystemUtility {

    /** "mm:ss.d" of ms, such as "01:05.3" for 65300. */
    public static String getTimeMinSecFormt(int ms) {
        int tenths = Math.max(ms, 0) / 100;
        return String.format(Locale.US, "%02d:%02d.%d", tenths / 600, tenths / 10 % 60, tenths % 10);
    }

    /** "mm:ss" of ms rounded to the nearest second, such as "01:06" for 65500. */
    public static String getTimeMinSecMsFormtRound(int ms) {
        int sec = Math.round(Math.max(ms, 0) / 1000f);
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }
}
