package com.gallenia.videophoto.slideshowmaker.image;


public class ImageLoader {
}
