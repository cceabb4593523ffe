// Stand-in for the program's handler of the studio's ad sources, which cannot be had here: no ad
// source is ever shown.
package com.gallenia.videophoto.slideshowmaker.ads.handle;

public class MyStudioAdHandle {
    private static final MyStudioAdHandle instance = new MyStudioAdHandle();
    /** Whether the Baidu ads are the ones shown: never, with no ad service. */
    public boolean mBaiduAdShow = false;

    public static MyStudioAdHandle getInstance() {
        return instance;
    }
}
