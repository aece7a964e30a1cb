package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

/** A splash ad of a loader. */
public final class SplashAdImpl implements TapSplashAd {
    public final TapAdNativeImpl owner;
    public final AdInfo adInfo;
    public AdInteractionListener interactionListener;

    public SplashAdImpl(TapAdNativeImpl owner, AdInfo adInfo) {
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }
}
