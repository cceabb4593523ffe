package com.gallenia.videophoto.slideshowmaker.activity;

/**
 * A screen outside the first commit: it only holds what other screens read and write.
 */
public class MaterialStickerDetailActivity extends BaseActivity {
}
