package com.gallenia.videophoto.slideshowmaker.adapter;

/**
 * Something that knows how many rows it holds.
 */
public interface ItemCountSource {
    int getItemCount();
}
