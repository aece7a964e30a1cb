/*
 * A publish-subscribe bus with one shared DEFAULT instance. Subscribers register, and post hands
 * each event object to every one of them synchronously.
 */
package com.tapsdk.tapad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands posted events to every registered subscriber, on the posting thread. */
public final class AdEventBus {
    public interface Subscriber {
        void onEvent(Object event);
    }

    public static final AdEventBus DEFAULT = new AdEventBus();

    /**
     * Copy-on-write, so registering or unregistering during a post does not disturb it. A
     * subscriber added twice receives each event twice.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) subscriber.onEvent(event);
    }
}
