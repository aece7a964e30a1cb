/*
 * Only declares the callback type, which receives a flag saying whether the device is connected.
 */
package com.tapsdk.tapad;

/** Connectivity changes. */
public final class ConnectivityMonitor {
    private ConnectivityMonitor() {}

    public interface ChangeCallback {
        void onChange(boolean connected);
    }
}
