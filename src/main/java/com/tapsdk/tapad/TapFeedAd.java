/*
 * Contract of a feed ad: its view for the game's list and a listener for its show events.
 */
package com.tapsdk.tapad;

import android.view.View;

/** A loaded feed ad: its view goes into the game's list. */
public interface TapFeedAd {
    interface AdInteractionListener {
        void onDistinctAdShow(TapFeedAd ad);

        void onAdShow(TapFeedAd ad);
    }

    View getAdView();

    void setInteractionListener(AdInteractionListener listener);
}
