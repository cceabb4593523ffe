package com.gallenia.videophoto.slideshowmaker.common;

import android.graphics.Color;

/**
 * Starting values of the paint pad.
 */
public class PaintDefaults {
    /** The pen's colour until the colour bar gives one. */
    public static final int DEFAULT_COLOR = Color.BLACK;
}
