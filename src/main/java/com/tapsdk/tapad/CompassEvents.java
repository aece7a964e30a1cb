/*
 * Gives the analytics client its event entry point. A Recorder builds each event as JSON with a
 * count of 1, the time fields and the segmentation, then appends it to the client's tracking
 * store. Both are created by CompassSdk.init.
 */
package com.tapsdk.tapad;

import java.util.Map;

import org.json.JSONObject;

/** The events part of the analytics client. */
public final class CompassEvents {
    /** Records one event into the tracking store; a full batch is flushed at once. */
    public static final class Recorder {
        public final CompassSdk sdk;

        Recorder(CompassSdk sdk) {
            this.sdk = sdk;
        }

        public void record(String key, Map<String, Object> segmentation) {
            TimeHelper.TimeInfo time = TimeHelper.now();
            JSONObject event = new JSONObject();
            try {
                event.put("key", key);
                event.put("count", 1);
                event.put("timestamp", time.timestamp);
                event.put("hour", time.hour);
                event.put("dow", time.dow);
                // A null segmentation becomes an empty object.
                event.put("segmentation", segmentation == null ? new JSONObject() : new JSONObject(segmentation));
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            TrackingStore store = sdk.trackingStore;
            // The add and the size check share the store's lock, so no other recorder adds in
            // between. For example, with flushLimit 10, the add that brings the store to 10
            // flushes it.
            synchronized (store) {
                store.add(event);
                if (store.size() >= sdk.config.flushLimit) store.flush();
            }
        }
    }

    public final Recorder recorder;

    CompassEvents(CompassSdk sdk) {
        recorder = new Recorder(sdk);
    }
}
