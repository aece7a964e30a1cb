/*
 * Takes the page's show, click and close from the view and dismiss requests from the event bus. It
 * reports each one to EventTracker first and then to the game's callback, when there is one. Every
 * ending path and the delayed valid-show check share the closed flag, so nothing is reported for
 * the page after it ends.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The host side of an interstitial page: reports the ad's show, click and close, and passes them
 * to the game's callback. Closing, a media error or the game's dismiss of the ad ends the page,
 * once.
 */
public final class InterstitialAdHandler implements InterstitialAdView.InterstitialListener, AdEventBus.Subscriber {
    public final Activity activity;
    public final AdInfo adInfo;
    public final AdType adType;
    /** The game's callback; null when the page was opened without one. */
    public final AdCallbackRegistry.Callback callback;
    public final AdActionListener actionListener = new AdActionListener();
    public final MediaErrorCallback errorListener;
    public boolean closed;

    public InterstitialAdHandler(Activity activity, AdInfo adInfo, AdType adType, AdCallbackRegistry.Callback callback) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.adType = adType;
        this.callback = callback;
        // A media error ends the page like a close, but it calls onAdError and sends no close
        // event to the tracker.
        this.errorListener = e -> {
            if (closed) return;
            closed = true;
            if (callback != null) callback.onAdError(e);
            activity.finish();
        };
    }

    private String requestId() {
        return adInfo.trackBackData != null ? adInfo.trackBackData.requestId : null;
    }

    @Override
    public void onAdShow(View view) {
        EventTracker.getInstance().reportShow(requestId(), adInfo.trackId, adType,
                adInfo.trackBackData != null ? adInfo.trackBackData.extra : null, null);
        // When the ad's exposure tracker is enabled, the impression is measured on the view;
        // otherwise the view monitor URLs are reported at once.
        ExposureTrackerObject exposureTracker = adInfo.tapADTrackerObject.exposureTracker;
        if (exposureTracker.enabled) {
            exposureTracker.trackImpression(view);
        } else {
            AdMonitorReporter.report(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
        }
        if (callback != null) {
            callback.onAdShow();
        }
        // A valid show: the page is still open 1 s after the show, as a banner's rule has it.
        view.postDelayed(() -> {
            // A close within that second stops the report here, through this check, rather than by
            // removing the posted task.
            if (closed) return;
            EventTracker.getInstance().reportValidShow(requestId(), adInfo.trackId, 100, 1000L, null);
            if (callback != null) callback.onAdValidShow();
        }, 1000);
    }

    @Override
    public void onAdClick() {
        EventTracker.getInstance().reportAdClick(requestId(), adInfo.trackId, adType, null);
        // The click is tracked before its action runs, and the game hears of it last.
        AdClickHelper.handle(activity, adInfo, actionListener, 1, false, true, null);
        if (callback != null) callback.onAdClick();
    }

    @Override
    public void onAdClose(String closeComponent) {
        close("manual", closeComponent);
    }

    /** The game disposed this ad: its page closes. */
    @Override
    public void onEvent(Object event) {
        if (event instanceof AdEvents.InterstitialDismissEvent
                && adInfo.trackId.equals(((AdEvents.InterstitialDismissEvent) event).trackId)) {
            // Whatever thread delivered the event, the close and the finish run on the UI thread.
            activity.runOnUiThread(() -> close("dismiss", null));
        }
    }

    private void close(String closeType, String closeComponent) {
        // Makes a second ending a no-op, for example a game dismiss after the user has already
        // closed the page; only the first close type is reported.
        if (closed) return;
        closed = true;
        EventTracker.getInstance().reportClose(requestId(), adInfo.trackId, adType, closeType, closeComponent, null);
        if (callback != null) callback.onAdClose();
        activity.finish();
    }
}
