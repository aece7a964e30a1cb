/*
 * Buffers analytics events in memory until flush encodes the whole array as one string and hands
 * it to the EventSender's queue; the Uploader then sends what is queued. add, size and flush lock
 * the store, so an event added during a flush lands wholly in the old batch or in the new one.
 */
package com.tapsdk.tapad;

import org.json.JSONArray;
import org.json.JSONObject;

/** The recorded events not yet queued as a request, and the uploader of the queue. */
public final class TrackingStore {
    /** Starts sending the queued requests. */
    public static final class Uploader {
        public final EventSender sender;

        Uploader(EventSender sender) {
            this.sender = sender;
        }

        public void start() {
            sender.sendPendingRequests();
        }
    }

    public final EventSender sender;
    public final Uploader uploader;
    public boolean loggingEnabled;
    private JSONArray events = new JSONArray();

    public TrackingStore(EventSender sender) {
        this.sender = sender;
        this.uploader = new Uploader(sender);
    }

    public synchronized void add(JSONObject event) {
        events.put(event);
    }

    public synchronized int size() {
        return events.length();
    }

    /** Queues the recorded events as one request. */
    public synchronized void flush() {
        // With nothing recorded, no empty request is queued.
        if (events.length() == 0) return;
        String encoded = EventEncoder.encode(events.toString());
        // The array is replaced before queueing, so later adds start a new batch.
        events = new JSONArray();
        sender.queueRequest(encoded);
    }

    public boolean hasPending() {
        return !sender.store.requests().isEmpty();
    }
}
