/*
 * Makes threads named TapAd-Service through ThreadPools.newThread, passing true as its flag.
 */
package com.tapsdk.tapad;

/** Threads that talk to bound services. */
public final class ServiceThreads {
    private ServiceThreads() {}

    public static Thread newThread(Runnable runnable) {
        return ThreadPools.newThread("TapAd-Service", true, runnable);
    }
}
