package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;

/** Where an ad's bidding results go; kind 3 goes through the banner's load callback. */
public final class BiddingReportCallback {
    public final int kind;
    public final BannerLoadCallback loadCallback;

    public BiddingReportCallback(int kind, BannerLoadCallback loadCallback) {
        this.kind = kind;
        this.loadCallback = loadCallback;
    }

    public void report(AdType adType, boolean success, AdInfo bid, Map<String, Object> params) {
        BannerLoadCallback.accessReportBidding(loadCallback, adType, success, bid, params);
    }
}
