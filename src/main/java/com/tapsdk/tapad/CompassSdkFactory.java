/*
 * Gives callers the one CompassSdk instance through getCompass, and keeps the server URL that
 * EventConfig.withDefaults copies.
 */
package com.tapsdk.tapad;

/** Hands out the analytics client and holds its settings, which the module's start fills. */
public final class CompassSdkFactory {
    /** The analytics server. */
    public static volatile String serverUrl;

    private CompassSdkFactory() {}

    public static CompassSdk getCompass() {
        return CompassSdk.getInstance();
    }
}
