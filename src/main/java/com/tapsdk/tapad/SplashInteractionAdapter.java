/*
 * Passes click and skip events from the splash view on to the interaction listener of the given
 * splash controller.
 */
package com.tapsdk.tapad;

/**
 * Adapter that forwards SplashViewEvents callbacks to TapSplashAd.AdInteractionListener
 */
public final class SplashInteractionAdapter implements SplashViewEvents.InteractionListener {
  public final SplashViewController splashAd;

  public SplashInteractionAdapter(SplashViewController splashAd) {
    this.splashAd = splashAd;
  }

  @Override
  public final void onAdClick() {
    // The listener is read at each event, so one set later still gets calls; with none set, the
    // event is dropped.
    TapSplashAd.AdInteractionListener listener = splashAd.adInteractionListener;
    if (listener != null) {
      listener.onAdClick();
    }
  }

  @Override
  public final void onAdSkip() {
    TapSplashAd.AdInteractionListener listener = splashAd.adInteractionListener;
    if (listener != null) {
      listener.onAdSkip();
    }
  }
}
