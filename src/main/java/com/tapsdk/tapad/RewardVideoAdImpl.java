package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/** A reward video of a loader; showing it opens its render page. */
public final class RewardVideoAdImpl implements TapRewardVideoAd {
    public final AdRequest request;
    public final TapAdNativeImpl owner;
    public final AdInfo adInfo;
    public RewardAdInteractionListener interactionListener;

    public RewardVideoAdImpl(AdRequest request, TapAdNativeImpl owner, AdInfo adInfo) {
        this.request = request;
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        activity.startActivity(TapAdNativeImpl.createRenderIntent(activity, adInfo)
                .putExtra("data", adInfo).putExtra("request", request));
    }
}
