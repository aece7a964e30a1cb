/*
 * Delivers the outcome of a background banner selection to the app's banner listener. On success,
 * the ad is wrapped in a TapBannerAdImpl whose BiddingReportCallback points back at this object,
 * so later bidding reports go through reportBidding into the owner's reportBiddingResult. On
 * failure, the exception goes to AdResultHelper with the request's space id.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;

public final class BannerLoadCallback implements AsyncTasks.ResultCallback<AdInfo> {
    public final TapAdNative.BannerAdListener listener;
    public final AdRequest request;

    public final TapAdNativeImpl owner;

    public BannerLoadCallback(TapAdNativeImpl owner, TapAdNative.BannerAdListener listener, AdRequest request) {
        this.owner = owner;
        this.listener = listener;
        this.request = request;
    }

    public static void accessReportBidding(BannerLoadCallback callback, AdType adType, boolean success, AdInfo bid, Map params) {
        callback.reportBidding(adType, success, bid, params);
    }

    @Override
    public void onSuccess(AdInfo ad) {
        Context context = owner.contextRef.get();
        // The owner holds its context weakly. Once that context is collected no banner view can be
        // built, so the listener gets an error instead.
        if (context == null) {
            listener.onError(101004, "Context 为空");
            return;
        }

        TapBannerAdImpl bannerAd = new TapBannerAdImpl(context, ad, new BiddingReportCallback(3, this));
        listener.onBannerAdLoad(bannerAd);
    }

    @Override
    public void onFailure(Exception e) {
        AdResultHelper.notifyError(e, listener, request.spaceId, AdType.Banner);
    }

    private void reportBidding(AdType adType, boolean success, AdInfo bid, Map<String, Object> params) {
        owner.reportBiddingResult(adType, success, bid, params);
    }
}
