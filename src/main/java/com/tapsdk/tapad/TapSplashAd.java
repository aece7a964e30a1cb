package com.tapsdk.tapad;

/** A loaded splash ad. */
public interface TapSplashAd {
    interface AdInteractionListener {
        void onAdClick();

        void onAdSkip();
    }

    void setSplashInteractionListener(AdInteractionListener listener);
}
