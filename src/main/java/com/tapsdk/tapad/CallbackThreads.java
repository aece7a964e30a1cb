/*
 * Creates threads named TapAd-Callbacks through ThreadPools for the given runnable.
 */
package com.tapsdk.tapad;

/** Threads that deliver the module's callbacks. */
public final class CallbackThreads {
    private CallbackThreads() {}

    public static Thread newThread(Runnable runnable) {
        return ThreadPools.newThread("TapAd-Callbacks", true, runnable);
    }
}
