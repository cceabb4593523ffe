package com.gallenia.videophoto.slideshowmaker.listener;

/**
 * Told by the paint pad when its drawing changes.
 */
public interface PaintActionListener {
    /** A stroke has been drawn. */
    void onPaintChanged();

    /** The drawing has been cleared. */
    void onPaintReset();
}
