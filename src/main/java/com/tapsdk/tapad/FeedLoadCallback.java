/*
 * Hands a background feed-ad selection to the app's feed listener: the list of built feed ads on
 * success, or the exception routed through AdResultHelper with the request's space id.
 */
package com.tapsdk.tapad;

import java.util.List;

public final class FeedLoadCallback implements AsyncTasks.ResultCallback<List<TapFeedAd>> {
    public final TapAdNative.FeedAdListener listener;
    public final AdRequest request;

    public FeedLoadCallback(TapAdNative.FeedAdListener listener, AdRequest request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onSuccess(List<TapFeedAd> list) {
        listener.onFeedAdLoad(list);
    }

    @Override
    public void onFailure(Exception e) {
        AdResultHelper.notifyError(e, listener, request.spaceId, AdType.NativeFeedAd);
    }
}
