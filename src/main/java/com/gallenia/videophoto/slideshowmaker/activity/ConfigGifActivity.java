package com.gallenia.videophoto.slideshowmaker.activity;

/**
 * A screen outside the first commit: it only holds what other screens read and write.
 */
public class ConfigGifActivity extends BaseActivity {
    /** The GIF result waiting for the editor; the store screens close while one is pending. */
    public static String pendingGifResult = "";
}
