package com.gallenia.videophoto.slideshowmaker.config;


public class AppConstants {
}
