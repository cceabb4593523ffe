package com.gallenia.videophoto.slideshowmaker.event;

/**
 * Receives the EventCenter events of the ids it is registered for.
 */
public interface EventReceiver {
    void onEvent(EventMessage msg);
}
