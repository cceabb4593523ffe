package com.gallenia.videophoto.slideshowmaker.util;

import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import org.json.JSONObject;


public class StatisticsUtil {

    /** Records an analytics event; this build logs it. */
    public static void onEvent(String event, JSONObject attributes) {
        Logger.info("StatisticsUtil", event + " " + attributes);
    }
}
