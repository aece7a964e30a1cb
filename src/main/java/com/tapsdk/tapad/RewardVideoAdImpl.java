/*
 * Showing puts the ad and the request into the render intent. When a listener is set, it is parked
 * in a static map under its hash code, which travels in the intent as "c_id" so the page can look
 * it up by that key.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A reward video of a loader; showing it opens its render page, which takes the game's listener
 * from listeners by the "c_id" of its intent.
 */
public final class RewardVideoAdImpl implements TapRewardVideoAd {
    /**
     * Static and concurrent because the render page reads it outside this object; entries are
     * added here, never removed.
     */
    public static final Map<Integer, RewardAdInteractionListener> listeners = new ConcurrentHashMap<>();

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
        Intent intent = TapAdNativeImpl.createRenderIntent(activity, adInfo)
                .putExtra("data", adInfo).putExtra("request", request);
        // Without a listener the intent carries no c_id, so the page finds no listener.
        if (interactionListener != null) {
            listeners.put(interactionListener.hashCode(), interactionListener);
            intent.putExtra("c_id", interactionListener.hashCode());
        }
        activity.startActivity(intent);
    }
}
