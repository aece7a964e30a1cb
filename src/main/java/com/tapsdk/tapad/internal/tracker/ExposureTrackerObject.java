/*
 * Reports an ad's exposure events to EventTracker with its request id and track id, and, when a
 * view is known, the view's size and the percentage of it on screen. Impression events also go to
 * AdMonitorReporter with the ad's view monitor URLs and headers. The view state comes from the
 * view passed in or, failing that, from the weakly held view given to startTracking.
 */
package com.tapsdk.tapad.internal.tracker;

import android.graphics.Rect;
import android.view.View;

import com.tapsdk.tapad.AdMonitorReporter;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Viewability tracking of one ad. When the bid enables it, the exposure is reported as an event
 * with the state of the view and the ad's view monitor URLs are hit.
 */
public final class ExposureTrackerObject {
    public final AdInfo adInfo;
    public final boolean enabled;
    public final String impressionEvent = "ad_impression";
    public final String validImpressionEvent = "ad_valid_impression";
    public boolean validImpressionReported;
    /**
     * Held weakly, so tracking does not keep the view in memory.
     */
    public WeakReference<View> trackedView;

    public ExposureTrackerObject(AdInfo adInfo) {
        this.adInfo = adInfo;
        this.enabled = adInfo.adObject.getExposureTrackEnabled();
    }

    public void trackExposure() {
        // No state is passed, so report measures the view from startTracking if it is still alive,
        // else sends ids only.
        report(impressionEvent, null, null);
    }

    public void startTracking(View view) {
        trackedView = new WeakReference<>(view);
    }

    public void trackImpression(View view) {
        report(impressionEvent, view, captureViewState(view));
    }

    public void onVideoStart(View view) {
        report("ad_video_start", view, captureViewState(view));
    }

    public void report(String event, View ref, Map<String, Object> viewState) {
        View view = trackedView != null ? trackedView.get() : null;
        // The tracked view is measured only when the caller supplied no state.
        if (viewState == null && view != null) {
            viewState = captureViewState(view);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("request_id", adInfo.trackBackData != null ? adInfo.trackBackData.requestId : null);
        params.put("track_id", adInfo.trackId);
        if (viewState != null) params.putAll(viewState);
        EventTracker.getInstance().trackEvent(event, params);
        // Only impression events hit the monitor URLs; video start goes out as an event alone.
        if (impressionEvent.equals(event)) {
            AdMonitorReporter.report(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
        }
    }

    /** Size of the view and the percentage of it that is on screen. */
    public static Map<String, Object> captureViewState(View view) {
        Map<String, Object> state = new HashMap<>();
        if (view == null) return state;
        Rect visible = new Rect();
        boolean shown = view.getGlobalVisibleRect(visible);
        // The product is computed in long so that large sizes do not overflow int.
        long area = (long) view.getWidth() * view.getHeight();
        state.put("view_width", view.getWidth());
        state.put("view_height", view.getHeight());
        // E.g. a 400x200 view with 400x100 on screen gives 100*40000/80000 = 50; a zero-sized
        // view, or one for which getGlobalVisibleRect is false, gives 0.
        state.put("visible_percent", shown && area > 0 ? (int) (100L * visible.width() * visible.height() / area) : 0);
        return state;
    }
}
