// Stand-in for the program's wrapper of the Baidu native-ad SDK on the studio pages, which cannot
// be had here: it never has an ad.
package com.gallenia.videophoto.slideshowmaker.ads;

import android.content.Context;

public class BaiduAdMyDraft {
    private static final BaiduAdMyDraft instance = new BaiduAdMyDraft();

    public static BaiduAdMyDraft getInstance() {
        return instance;
    }

    /** Would preload the page's native ads; with no ad service there is none to load. */
    public void initAds(Context context, Object listener) {
    }
}
