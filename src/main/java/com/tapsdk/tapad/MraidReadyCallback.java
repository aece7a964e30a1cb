/*
 * Receives the result of a script evaluation in the web view and, if the view has an event
 * tracker, reports a ready event. The event carries the tracker's request id, track id and ad
 * type, plus fixed version details.
 */
package com.tapsdk.tapad;

import android.webkit.ValueCallback;

import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashMap;

public final class MraidReadyCallback implements ValueCallback<String> {
    public final MRAIDWebView webView;

    public MraidReadyCallback(MRAIDWebView web) {
        webView = web;
    }

    @Override
    public void onReceiveValue(String value) {
        // The received value is not read, and with no tracker nothing is reported.
        if (webView.mraidEventTracker != null) {
            HashMap<String, String> env = new HashMap<>();
            env.put("version", "3.0");
            env.put("sdk", "TapAD");
            env.put("sdkVersion", "1.0");
            H5MraidEventTracker tracker = webView.mraidEventTracker;
            // A failure while reporting is only logged, so it never reaches the caller of this
            // callback.
            try {
                HashMap<String, Object> params = new HashMap<>();
                params.put("request_id", tracker.requestId);
                params.put("track_id", tracker.trackId);
                params.put("ad_type", tracker.adType);
                params.put("mraid_version", "3.0");
                params.put("environment_details", env);
                EventTracker.getInstance().reportEvent("9369bff3", params);
            } catch (Exception e) {
                TapADLogger.e("H5MraidEventTracker: Error tracking mraid_ready", e);
            }
        }
    }
}
