package com.gallenia.videophoto.slideshowmaker.event;


public interface EventReceiver {
    void onEvent(EventMessage message);
}
