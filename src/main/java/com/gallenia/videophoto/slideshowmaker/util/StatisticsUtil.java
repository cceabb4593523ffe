package com.gallenia.videophoto.slideshowmaker.util;

import com.gallenia.videophoto.slideshowmaker.tool.Logger;

import org.json.JSONObject;


public class StatisticsUtil {
    /** Records an analytics event (logged; no analytics service is wired). */
    public static void onEvent(String event, JSONObject attrs) {
        Logger.info("Statistics", event + " " + attrs);
    }
}
