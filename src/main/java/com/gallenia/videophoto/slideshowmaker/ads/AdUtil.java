package com.gallenia.videophoto.slideshowmaker.ads;

import android.content.Context;

public class AdUtil {
    /** The title shown for an advert: its name (source and id say which network and slot it came from). */
    public static String showAdNametitle(Context context, String name, String source, String id) {
        return name;
    }
}
