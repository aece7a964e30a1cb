/*
 * Flushes the TrackingStore under its lock, then starts its uploader within that same lock if
 * pending data remains.
 */
package com.tapsdk.tapad;

public final class FlushTask implements Runnable {
    public final TrackingStore target;

    public FlushTask(TrackingStore flushable) {
        this.target = flushable;
    }

    @Override
    public final void run() {
        synchronized (target) {
            target.flush();
            if (target.hasPending()) {
                target.uploader.start();
            }
        }
    }
}
