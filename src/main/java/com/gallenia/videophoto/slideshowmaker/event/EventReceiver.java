package com.gallenia.videophoto.slideshowmaker.event;


public interface EventReceiver {
}
