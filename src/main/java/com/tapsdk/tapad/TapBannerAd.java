/*
 * Contract of a loaded banner: its listener, its view made once, its bid price and the win and
 * loss notices of bidding.
 */
package com.tapsdk.tapad;

import android.view.View;

import java.util.Map;

/** A loaded banner. */
public interface TapBannerAd {
    interface BannerInteractionListener {
        void onAdShow();

        void onAdValidShow();

        void onAdClick();

        void onAdClose();
    }

    /** Set before getBannerView: the banner's view keeps the listener it was made with. */
    void setBannerInteractionListener(BannerInteractionListener listener);

    /** The banner's view, made once; place it in a window of the activity the ad was loaded with. */
    View getBannerView();

    /**
     * The bid price the ad carries.
     */
    long getPrice();

    /**
     * resultMap goes along with the win report, as it does with the loss report below.
     */
    void sendWinNotification(Map<String, Object> resultMap);

    void sendLossNotification(Map<String, Object> resultMap);
}
