package com.gallenia.videophoto.slideshowmaker.adapter;

import android.widget.BaseAdapter;

/**
 * The base of the home screen's list adapters: rows are built from their position alone.
 */
public abstract class CenterBaseAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
