package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;

/** A banner of a loader. */
public final class TapBannerAdImpl implements TapBannerAd {
    public final Context context;
    public final AdInfo adInfo;
    public final BiddingReportCallback biddingCallback;
    public BannerInteractionListener interactionListener;

    public TapBannerAdImpl(Context context, AdInfo adInfo, BiddingReportCallback biddingCallback) {
        this.context = context;
        this.adInfo = adInfo;
        this.biddingCallback = biddingCallback;
    }

    @Override
    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public long getPrice() {
        return adInfo.bidPrice;
    }

    @Override
    public void sendWinNotification(Map<String, Object> resultMap) {
        biddingCallback.report(AdType.Banner, true, adInfo, resultMap);
    }

    @Override
    public void sendLossNotification(Map<String, Object> resultMap) {
        biddingCallback.report(AdType.Banner, false, adInfo, resultMap);
    }
}
