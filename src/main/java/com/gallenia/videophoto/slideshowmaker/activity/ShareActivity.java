package com.gallenia.videophoto.slideshowmaker.activity;

/**
 * The share page of an exported or saved video (its screen is outside this program's files).
 */
public class ShareActivity extends BaseActivity {
}
