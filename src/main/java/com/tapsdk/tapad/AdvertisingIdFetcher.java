/*
 * Looks up the Google advertising ID by reflection, so nothing here depends on Play Services at
 * compile time, and hands the result to the DeviceIdResolver. On failure it tells cases apart by
 * the class name of the exception's cause. An ID that cannot be determined yet is only logged, as
 * are unrecognised errors. When Play Services are unavailable, the resolver switches to generation
 * strategy 2, the matching type is saved in the PreferenceStore, and the resolver is initialised
 * again.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.util.Log;

/** 获取GAID ⊙﹏⊙∥ */
public final class AdvertisingIdFetcher implements Runnable {
    public final DeviceIdResolver resolver;
    public final Context context;
    public final PreferenceStore store;

    public AdvertisingIdFetcher(Context context, PreferenceStore store, DeviceIdResolver resolver) {
        this.resolver = resolver;
        this.context = context;
        this.store = store;
    }

    @Override
    public final void run() {
        try {

            Class cls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = cls.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, this.context);
            // A null info object stores null as the ID.
            resolver.setAdvertisingId(info != null ? (String) info.getClass().getMethod("getId").invoke(info) : null);

        }  catch (Throwable e) {
            // Method.invoke wraps whatever the target throws in InvocationTargetException, which
            // is why the Play Services exceptions are matched through getCause.
            if (e.getCause() != null && e.getCause().getClass().toString().contains("GooglePlayServicesAvailabilityException")) {
                Log.i("AdvertisingIdAdapter",
                        "[AdvertisingIdAdapter] Advertising ID cannot be determined yet");
            } else if (e.getCause() != null && e.getCause().getClass().toString().contains("GooglePlayServicesNotAvailableException")) {
                Log.w("AdvertisingIdAdapter",
                        "[AdvertisingIdAdapter] Advertising ID cannot be determined because Play Services are not available");
                // Fall back to a generated device ID
                TrackingStore trackingStore = resolver.trackingStore;
                boolean loggingEnabled;
                // loggingEnabled is read under the tracking store's lock; the switch itself
                // happens whether or not it is set.
                synchronized (trackingStore) {
                    loggingEnabled = trackingStore.loggingEnabled;
                }
                if (loggingEnabled) {
                    Log.w("DeviceId", "[DeviceId] Switching to device ID generation strategy "
                            + DeviceIdStrategy.nameOf(2) + " from " + DeviceIdStrategy.nameOf(resolver.strategy));
                }
                resolver.strategy = 2;
                store.put("compass.android.api.DeviceId.type", "OPEN_UDID");
                resolver.init(context, store, false);
            } else {
                Log.e("AdvertisingIdAdapter",
                        "[AdvertisingIdAdapter] Couldn't get advertising ID", e);
            }
        }
    }
}
