package com.gallenia.videophoto.slideshowmaker.util;

/**
 * How the device is held.
 */
public enum Orientation {
    PORTRAIT, LANDSCAPE
}
