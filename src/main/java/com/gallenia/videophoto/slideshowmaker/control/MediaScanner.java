package com.gallenia.videophoto.slideshowmaker.control;


public class MediaScanner {
}
