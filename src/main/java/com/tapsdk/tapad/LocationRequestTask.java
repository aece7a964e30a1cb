/*
 * Starts location updates on LocationFetcher's shared static manager and listener, registering the
 * GPS provider, the network provider, or both, depending on permissions and settings. The callback
 * is parked in LocationFetcher.callbackRef for the listener to use, and every failure path ends in
 * onFailure.
 */
package com.tapsdk.tapad;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.tapsdk.tapad.log.TapADLogger;

import java.lang.ref.WeakReference;

public final class LocationRequestTask implements Runnable {
    public final Context context;
    public final LocationResultCallback callback;

    public LocationRequestTask(Context context, LocationResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The manager is fetched once and cached in a static field shared by every task.
            if (LocationFetcher.locationManager == null) {
                LocationFetcher.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (LocationFetcher.locationManager == null) {
                    callback.onFailure(new RuntimeException("request location service fail"));
                    return;
                }
            }

            // Set before any request is registered; each run replaces the previous callback, and
            // the weak reference does not keep it alive.
            LocationFetcher.callbackRef = new WeakReference<>(callback);

            boolean requestStatus = false;
            if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && LocationFetcher.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Zero time and distance ask for every fix; updates arrive on the main looper, so
                // this task can run on any thread.
                LocationFetcher.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                        LocationFetcher.locationListener, Looper.getMainLooper());
                requestStatus = true;
            }

            if (LocationFetcher.isNetworkLocationAllowed(context)
                    && PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && LocationFetcher.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                LocationFetcher.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                        LocationFetcher.locationListener, Looper.getMainLooper());
                requestStatus = true;
            }

            // Failure is reported only when neither provider was registered.
            if (!requestStatus) {
                callback.onFailure(new RuntimeException("no valid provider"));
            }
        } catch (Exception e) {
            TapADLogger.e("get location fail error : ", e);
            callback.onFailure(e);
        }
    }
}
