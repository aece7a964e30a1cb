/*
 * Either a location fix or the exception that prevented one is delivered.
 */
package com.tapsdk.tapad;

import android.location.Location;

/** The answer to a location request. */
public interface LocationResultCallback {
    void onLocation(Location location);

    void onFailure(Exception e);
}
