package com.gallenia.videophoto.slideshowmaker.ads;


public class AdMySelfControl {
}
