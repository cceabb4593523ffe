package com.gallenia.videophoto.slideshowmaker.util;


public class TimeUtils {
}
