/*
 * Bundles the loader's three callback roles into one object, each forwarding to a static accessor
 * on the owning loader: preloading an ad's first image, updating exposure from the sets of visible
 * and removed views, and supplying an activity's feed tracker.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Set;

/** The loader's side that its ads and trackers call back into. */
public final class NativeAdDelegate implements AsyncTasks.Transformer<AdInfo, AdInfo>, FeedViewTracker.Listener,
        TapFeedAdImpl.HostDelegate {
    public final TapAdNativeImpl owner;

    public NativeAdDelegate(TapAdNativeImpl owner) {
        this.owner = owner;
    }

    /** Preloads the ad's first image. */
    @Override
    public AdInfo apply(AdInfo adInfo) {
        return TapAdNativeImpl.accessPreloadImage(owner, adInfo);
    }

    @Override
    public void onUpdate(Set visible, Set removed) {
        TapAdNativeImpl.accessUpdateExposure(owner, visible, removed);
    }

    @Override
    public FeedViewTracker getFeedManager(Activity activity) {
        return TapAdNativeImpl.accessGetFeedManager(owner, activity);
    }
}
