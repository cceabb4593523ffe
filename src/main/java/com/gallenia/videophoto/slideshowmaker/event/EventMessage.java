package com.gallenia.videophoto.slideshowmaker.event;

/**
 * An event of EventCenter: its id and the data posted with it.
 */
public class EventMessage {
    private final int eventId;
    private final Object data;

    public EventMessage(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public Object getData() {
        return data;
    }

}
