/*
 * Holds one URL for loss notices, volatile so that a write on one thread is seen by others.
 */
package com.tapsdk.tapad;

/** Where the module's own notices go. */
public final class MonitorSettings {
    public volatile String lossNoticeUrl;
}
