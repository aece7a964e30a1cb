/*
 * Forwards interstitial callbacks to the game's listener through a weak reference, so the open ad
 * does not keep that listener alive; each call does nothing once the listener has been collected.
 * Close and error also remove the ad's track id from the owner's activeTrackIds, even when the
 * listener is gone.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;

/**
 * An open interstitial's callbacks to the game's listener, held weakly; close and error release
 * the ad's track id so it can be shown again.
 */
public final class WeakInterstitialListener implements AdCallbackRegistry.Callback {
    public final TapAdNativeImpl owner;
    public final WeakReference<TapInterstitialAd.InterstitialAdInteractionListener> listenerRef;
    public final AdInfo adInfo;

    public WeakInterstitialListener(TapAdNativeImpl owner,
            WeakReference<TapInterstitialAd.InterstitialAdInteractionListener> listenerRef, AdInfo adInfo) {
        this.owner = owner;
        this.listenerRef = listenerRef;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdClick() {
        TapInterstitialAd.InterstitialAdInteractionListener listener = listenerRef.get();
        if (listener != null) listener.onAdClick();
    }

    @Override
    public void onAdError(Throwable e) {
        // Removed before the listener runs, so the id is already free when onAdError reaches the
        // game.
        owner.activeTrackIds.remove(adInfo.trackId);
        TapInterstitialAd.InterstitialAdInteractionListener listener = listenerRef.get();
        // The throwable is not passed on; the game's listener gets no cause.
        if (listener != null) listener.onAdError();
    }

    @Override
    public void onAdClose() {
        // As with errors, the id is freed before the listener hears of the close.
        owner.activeTrackIds.remove(adInfo.trackId);
        TapInterstitialAd.InterstitialAdInteractionListener listener = listenerRef.get();
        if (listener != null) listener.onAdClose();
    }

    @Override
    public void onAdShow() {
        TapInterstitialAd.InterstitialAdInteractionListener listener = listenerRef.get();
        if (listener != null) listener.onAdShow();
    }

    @Override
    public void onAdValidShow() {
        TapInterstitialAd.InterstitialAdInteractionListener listener = listenerRef.get();
        if (listener != null) listener.onAdValidShow();
    }
}
