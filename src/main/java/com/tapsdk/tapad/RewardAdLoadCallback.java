/*
 * On success it tells the optional report handler first, then wraps the ad and reports it as both
 * loaded and cached at once; failures go to AdResultHelper with the space id and the rewarded
 * type.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Delivers a reward ad loaded through loadAdWithListener, and tells the report handler. */
public final class RewardAdLoadCallback implements AsyncTasks.ResultCallback<AdInfo> {
    public final AdRequest request;
    public final RewardVideoLoadListener listener;
    public final TapAdNativeImpl owner;
    public final RewardReportHelper.Handler reportHandler;

    public RewardAdLoadCallback(AdRequest request, RewardVideoLoadListener listener, TapAdNativeImpl owner,
            RewardReportHelper.Handler reportHandler) {
        this.request = request;
        this.listener = listener;
        this.owner = owner;
        this.reportHandler = reportHandler;
    }

    @Override
    public void onSuccess(AdInfo adInfo) {
        if (reportHandler != null) reportHandler.onLoaded(adInfo);
        RewardVideoAdImpl ad = new RewardVideoAdImpl(request, owner, adInfo);
        listener.onRewardVideoAdLoad(ad);
        // There is no separate caching step here, so the cached callback follows the load callback
        // immediately.
        listener.onRewardVideoCached(ad);
    }

    @Override
    public void onFailure(Exception e) {
        AdResultHelper.notifyError(e, listener, request.spaceId, AdType.RewardedAd);
    }
}
