package com.gallenia.videophoto.slideshowmaker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text in the medium weight of Roboto (the system's sans-serif-medium).
 */
public class RobotoMediumTextView extends TextView {
    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
