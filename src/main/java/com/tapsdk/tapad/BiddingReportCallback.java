/*
 * Forwards each bid outcome, with its ad kind, winning ad and parameters, to
 * BannerLoadCallback.accessReportBidding on the load callback it was made with.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;

/** Where a banner's bidding results go: through its load callback to the loader. */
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
