package com.gallenia.videophoto.slideshowmaker.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final Map<Integer, List<EventReceiver>> receivers = new HashMap<Integer, List<EventReceiver>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    /** Lets the receiver hear the events of this id. */
    public synchronized void register(int eventId, EventReceiver receiver) {
        List<EventReceiver> list = receivers.get(eventId);
        if (list == null) {
            list = new ArrayList<EventReceiver>();
            receivers.put(eventId, list);
        }
        if (!list.contains(receiver)) {
            list.add(receiver);
        }
    }

    public synchronized void unregister(int eventId, EventReceiver receiver) {
        List<EventReceiver> list = receivers.get(eventId);
        if (list != null) {
            list.remove(receiver);
        }
    }

    /** Hands the event to its receivers on the main thread (at once when posted from it). */
    public void post(int eventId, Object data) {
        final EventMessage message = new EventMessage(eventId, data);
        final List<EventReceiver> targets;
        synchronized (this) {
            List<EventReceiver> list = receivers.get(eventId);
            targets = list == null ? new ArrayList<EventReceiver>() : new ArrayList<EventReceiver>(list);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (EventReceiver receiver : targets) {
                    receiver.onEvent(message);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
