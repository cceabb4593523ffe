package com.gallenia.videophoto.slideshowmaker.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event hub: screens register a receiver for an event id, and post(id, data) hands an
 * EventMessage to every receiver of that id, on the main thread.
 */
public class EventCenter {
    private static EventCenter instance;
    private final Map<Integer, List<EventReceiver>> receivers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public synchronized void register(int eventId, EventReceiver receiver) {
        List<EventReceiver> list = receivers.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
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

    /** Delivers at once when called on the main thread, else posts the delivery to it. */
    public void post(int eventId, Object data) {
        final EventMessage msg = new EventMessage(eventId, data);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(msg);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(msg);
                }
            });
        }
    }

    private void deliver(EventMessage msg) {
        List<EventReceiver> list;
        synchronized (this) {
            List<EventReceiver> registered = receivers.get(msg.getEventId());
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (EventReceiver receiver : list) {
            receiver.onEvent(msg);
        }
    }
}
