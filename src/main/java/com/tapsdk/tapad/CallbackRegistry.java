package com.tapsdk.tapad;

/** Callback registration hooks; both are intentionally empty. */
public abstract class CallbackRegistry {
    /**
     * Registering has no effect, so a callback passed here is never invoked through this class.
     */
    public static void register(ConnectivityMonitor.ChangeCallback changeCallback) {
    }

    public static void unregister(ConnectivityMonitor.ChangeCallback changeCallback) {
    }
}
