/*
 * A loaded interstitial as the game sees it: its price and media extras, win and loss reports with
 * a result map, a listener for show, valid show, click, close and error, and calls to show it on
 * an activity, dispose of it and ask whether it is valid.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.Map;

/** A loaded interstitial. */
public interface TapInterstitialAd {
    interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdValidShow();

        void onAdClick();

        void onAdClose();

        void onAdError();
    }

    long getPrice();

    Map<String, Object> getMediaExtraInfo();

    void setInteractionListener(InterstitialAdInteractionListener listener);

    void sendWinNotification(Map<String, Object> resultMap);

    void sendLossNotification(Map<String, Object> resultMap);

    void show(Activity activity);

    void dispose();

    boolean isValid();
}
