package com.gallenia.videophoto.slideshowmaker.activity;

/**
 * A screen outside the first commit: it only holds what other screens read and write.
 */
public class EditorActivity extends BaseActivity {

    /** The size of the editor's preview. */
    public static int previewWidth;
    public static int previewHeight;
}
