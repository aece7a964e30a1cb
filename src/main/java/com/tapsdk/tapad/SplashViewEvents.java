/*
 * Declares the splash click and skip callbacks, which SplashViewController drives through
 * SplashInteractionAdapter.
 */
package com.tapsdk.tapad;

/** The splash view's events. */
public final class SplashViewEvents {
    private SplashViewEvents() {}

    public interface InteractionListener {
        void onAdClick();

        void onAdSkip();
    }
}
