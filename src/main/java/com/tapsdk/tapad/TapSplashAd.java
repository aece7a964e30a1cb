/*
 * A loaded splash ad shown on an activity, whose listener learns of clicks on it and of the player
 * skipping it.
 */
package com.tapsdk.tapad;

import android.app.Activity;

/** A loaded splash ad. */
public interface TapSplashAd {
    interface AdInteractionListener {
        void onAdClick();

        void onAdSkip();
    }

    void setSplashInteractionListener(AdInteractionListener listener);

    /** Shows the ad over the whole activity, with a skip control; it ends by itself after its time. */
    void show(Activity activity);
}
