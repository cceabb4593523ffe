package com.gallenia.videophoto.slideshowmaker.tool;


public class DensityUtils {
}
