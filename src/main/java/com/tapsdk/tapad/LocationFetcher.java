/*
 * Static state for one location request: the manager in use, a weakly held callback, and one
 * shared listener that forwards each fix to whichever callback is current. Status and provider
 * changes are ignored, so only fixes reach the callback.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** The state LocationRequestTask shares: the manager, the waiting callback and the listener it gets updates on. */
public final class LocationFetcher {
    public static volatile LocationManager locationManager;
    /**
     * Weak, so a callback that nothing else holds is dropped rather than kept alive to receive
     * fixes; null or cleared means fixes are discarded.
     */
    public static volatile WeakReference<LocationResultCallback> callbackRef;

    public static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The volatile field is read once into a local, so a swap between the null check and
            // the call cannot change which callback runs.
            WeakReference<LocationResultCallback> ref = callbackRef;
            LocationResultCallback callback = ref != null ? ref.get() : null;
            if (callback != null) callback.onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationFetcher() {}

    /** Whether the device has network-based location at all. */
    public static boolean isNetworkLocationAllowed(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
    }
}
