package com.gallenia.videophoto.slideshowmaker.util;

import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import org.json.JSONObject;

public class StatisticsUtil {

    /** Records an analytics event with its parameters (in the log). */
    public static void onEvent(String event, JSONObject params) {
        Logger.info("StatisticsUtil", event + " " + params);
    }
}
