/*
 * Contract of an ad loader. It has one load method per ad kind, and each reports through a
 * listener that adds a kind-specific success callback to the shared onError. It also carries
 * bidding reports, loss notices and lifecycle calls from the host.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;
import java.util.Map;

/** Loads the ads of one host: splash, reward video, interstitial, feed and banner. */
public interface TapAdNative {
    /** The failure side that every load listener shares. */
    interface AdListener {
        void onError(int code, String message);
    }

    interface SplashAdListener extends AdListener {
        void onSplashAdLoad(TapSplashAd ad);
    }

    interface RewardVideoAdListener extends AdListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        /**
         * A second success callback, separate from the load callback, for when the video has been
         * cached.
         */
        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    interface InterstitialAdListener extends AdListener {
        void onInterstitialAdLoad(TapInterstitialAd ad);
    }

    interface FeedAdListener extends AdListener {
        /**
         * Feed loads hand over a list, so one request can yield several ads.
         */
        void onFeedAdLoad(List<TapFeedAd> ads);
    }

    interface BannerAdListener extends AdListener {
        void onBannerAdLoad(TapBannerAd ad);
    }

    void loadSplashAd(AdRequest request, SplashAdListener listener);

    void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener);

    void loadInterstitialAd(AdRequest request, InterstitialAdListener listener);

    void loadFeedAd(AdRequest request, FeedAdListener listener);

    void loadBannerAd(AdRequest request, BannerAdListener listener);

    /**
     * Reports a bid outcome for an ad of the given kind; success tells a win from a loss.
     */
    void reportBiddingResult(AdType adType, boolean success, AdInfo bid, Map<String, Object> params);

    int canSwitchPassiveConnection();

    void sendLossNotification(String bidLoss, Map<String, Object> extraParams);

    Context getContext();

    /**
     * pause, resume and dispose pass the host's lifecycle on to the loader.
     */
    void pause();

    void resume();

    void dispose();
}
