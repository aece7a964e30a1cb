package com.tapsdk.tapad;

/** The splash view's events. */
public final class SplashVideoController {
    private SplashVideoController() {}

    public interface InteractionListener {
        void onAdClick();

        void onAdSkip();
    }
}
