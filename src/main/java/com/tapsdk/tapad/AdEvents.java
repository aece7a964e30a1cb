/*
 * Holds the event classes posted on AdEventBus. InterstitialDismissEvent names its interstitial by
 * trackId so subscribers can tell which page is meant.
 */
package com.tapsdk.tapad;

/** The events posted on AdEventBus. */
public final class AdEvents {
    private AdEvents() {}

    /** The game disposed an interstitial: its page closes. */
    public static final class InterstitialDismissEvent {
        public final String trackId;

        public InterstitialDismissEvent(String trackId) {
            this.trackId = trackId;
        }
    }
}
