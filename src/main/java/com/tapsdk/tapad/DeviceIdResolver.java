/*
 * Settles the strategy first, with a stored type name winning over the constructor's value, then
 * acts on it in init. OPEN_UDID reads or creates a stored id, ADVERTISING_ID starts a thread, and
 * the other strategies leave id as it is.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.UUID;

/**
 * The analytics client's device id. A type stored in the PreferenceStore overrides the strategy;
 * OPEN_UDID keeps a generated id, ADVERTISING_ID has AdvertisingIdFetcher read it off the
 * calling thread.
 */
public final class DeviceIdResolver {
    public static final String TYPE_KEY = "compass.android.api.DeviceId.type";
    public static final String ID_KEY = "compass.android.api.DeviceId.id";

    public final TrackingStore trackingStore;
    /** A DeviceIdStrategy value. */
    public int strategy;
    public volatile String id;

    public DeviceIdResolver(TrackingStore trackingStore, int strategy) {
        this.trackingStore = trackingStore;
        this.strategy = strategy;
    }

    public void init(Context context, PreferenceStore store, boolean raiseExceptions) {
        String storedType = store.get(TYPE_KEY);
        // Tries each strategy from 1 to 4 by its name, so a stored "ADVERTISING_ID" selects 3; a
        // missing type (null) matches none, and the constructor's strategy stays.
        for (int strategy = 1; strategy <= 4; strategy++) {
            if (DeviceIdStrategy.nameOf(strategy).equals(storedType)) {
                this.strategy = strategy;
            }
        }
        if (strategy == 2) {
            id = store.get(ID_KEY);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // Stored so that later inits return the same id.
                store.put(ID_KEY, id);
            }
        } else if (strategy == 3) {
            new Thread(new AdvertisingIdFetcher(context, store, this)).start();
        }
    }

    public void setAdvertisingId(String advertisingId) {
        id = advertisingId;
    }
}
