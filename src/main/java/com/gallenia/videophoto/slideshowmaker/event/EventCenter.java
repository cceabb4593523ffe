package com.gallenia.videophoto.slideshowmaker.event;


public class EventCenter {
}
