package com.gallenia.videophoto.slideshowmaker.ads;


public class AdUtil {
    /** The title of an ad from the given network (source) and ad unit id: the ad's name. */
    public static String showAdNametitle(android.content.Context context, String name, String source, String id) {
        return name;
    }
}
