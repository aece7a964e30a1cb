/*
 * Holds a loaded splash ad and its listener. show builds a new SplashViewController on the given
 * activity, hands it the listener and shows it.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/** A splash ad of a loader. */
public final class SplashAdImpl implements TapSplashAd {
    public final TapAdNativeImpl owner;
    public final AdInfo adInfo;
    public AdInteractionListener interactionListener;
    public SplashViewController controller;

    public SplashAdImpl(TapAdNativeImpl owner, AdInfo adInfo) {
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
        // A listener set after show also reaches the controller that is already running.
        if (controller != null) controller.adInteractionListener = listener;
    }

    @Override
    public void show(Activity activity) {
        // Each call to show makes a fresh controller and replaces the reference to the previous
        // one.
        controller = new SplashViewController(activity, adInfo);
        controller.adInteractionListener = interactionListener;
        controller.show();
    }
}
