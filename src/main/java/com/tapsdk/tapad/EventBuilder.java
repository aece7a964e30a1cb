/*
 * Collects key-value pairs in one HashMap through chained setters, starting with a TimeSource
 * timestamp at construction. build and toMap return copies, so later changes to the builder do not
 * reach an event already built.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/** The parameters of one tracked event; each event carries its time. */
public class EventBuilder {
    public final HashMap<String, Object> params = new HashMap<>();

    public EventBuilder() {
        params.put("timestamp", TimeSource.now());
    }

    public EventBuilder setRequestId(String requestId) {
        params.put("request_id", requestId);
        return this;
    }

    public EventBuilder setTrackId(String trackId) {
        params.put("track_id", trackId);
        return this;
    }

    public EventBuilder setAdType(AdType adType) {
        params.put("ad_type", adType != null ? adType.name() : null);
        return this;
    }

    /**
     * The value comes first, then the key. A repeated key overwrites the old value, and that
     * includes timestamp.
     */
    public EventBuilder addParam(Object value, String key) {
        params.put(key, value);
        return this;
    }

    public EventBuilder addParams(Map<String, Object> values) {
        if (values != null) params.putAll(values);
        return this;
    }

    /** Throws IllegalStateException naming the first key that was never set. */
    public void requireFields(String... keys) {
        for (String key : keys) {
            // A key set to null counts as present, because only containsKey is checked.
            if (!params.containsKey(key)) throw new IllegalStateException("missing event field " + key);
        }
    }

    public HashMap toMap() {
        return new HashMap<>(params);
    }

    public Map<String, Object> build() {
        return toMap();
    }
}
