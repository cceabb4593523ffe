package com.gallenia.videophoto.slideshowmaker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sortable grid of the trim storyboard.
 */
public class SortClipGridViewTrim extends SortClipGridView {
    public SortClipGridViewTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
