/*
 * Wraps one ad selection as a Callable so that it can run on an executor. call() dispatches on
 * kind to the matching TapAdNativeImpl accessor and returns its result untyped, leaving the cast
 * to the caller.
 */
package com.tapsdk.tapad;

import java.util.concurrent.Callable;

/** Selects the ad of one load on a worker: kind 0 reward, 1 banner, 2 interstitial, 3 feed, 4 splash, 5 reward video. */
public final class AdSelectTask implements Callable {
    public final TapAdNativeImpl owner;
    public final AdRequest request;
    public final int kind;

    public AdSelectTask(TapAdNativeImpl owner, AdRequest request, int kind) {
        this.owner = owner;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public Object call() {
        // Any kind outside 0 to 4, not only 5, falls through to the reward-video selection.
        switch (kind) {
            case 0:
                return TapAdNativeImpl.accessSelectRewardAd(owner, request);
            case 1:
                return TapAdNativeImpl.accessSelectBannerAd(owner, request);
            case 2:
                return TapAdNativeImpl.accessSelectInterstitialAd(owner, request);
            case 3:
                return TapAdNativeImpl.accessSelectNativeFeedAds(owner, request);
            case 4:
                return TapAdNativeImpl.accessSelectSplashAd(owner, request);
            default:
                return TapAdNativeImpl.accessSelectRewardVideoAd(owner, request);
        }
    }
}
