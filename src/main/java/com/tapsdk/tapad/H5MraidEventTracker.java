/*
 * Captures the ids and the ad type name once, at construction; an ad without track-back data gets
 * an empty request id.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

/** The ids a playable page's MRAID events are reported with. */
public final class H5MraidEventTracker {
    public final String requestId;
    public final String trackId;
    public final String adType;

    public H5MraidEventTracker(AdInfo adInfo, AdType adType) {
        this.requestId = adInfo.trackBackData != null ? adInfo.trackBackData.requestId : "";
        this.trackId = adInfo.trackId;
        this.adType = adType.name();
    }
}
