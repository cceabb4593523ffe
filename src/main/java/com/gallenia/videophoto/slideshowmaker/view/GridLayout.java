package com.gallenia.videophoto.slideshowmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of equal cells filled from a GridAdapter: child i is the adapter's view i.
 */
public class GridLayout extends LinearLayout {
    public interface GridAdapter {
        int getCount();

        android.view.View getView(int index);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setGridAdapter(GridAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
