package com.gallenia.videophoto.slideshowmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gallenia.videophoto.slideshowmaker.util.Orientation;

/**
 * Turns its child to follow the device while the screen itself stays put. In landscape the child
 * is measured with width and height swapped, so that once turned it fills this frame.
 */
public class RotateViewGroup extends FrameLayout {
    private static final int ROTATE_DURATION = 300;
    private Orientation orientation = Orientation.PORTRAIT;

    public RotateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the child to rotation degrees, animated when animate. */
    public void setRotateState(Orientation orientation, int rotation, boolean animate) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        child.animate().cancel();
        if (animate) {
            child.animate().rotation(rotation).setDuration(ROTATE_DURATION).start();
        } else {
            child.setRotation(rotation);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View child = getChildAt(0);
        if (child == null || orientation != Orientation.LANDSCAPE) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        measureChild(child, heightSpec, widthSpec);
        setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthSpec),
                resolveSize(child.getMeasuredWidth(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // centred, so that turning it about its centre keeps it inside this frame
        int left = (r - l - child.getMeasuredWidth()) / 2;
        int top = (b - t - child.getMeasuredHeight()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
}
