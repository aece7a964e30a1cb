/*
 * A web view with JavaScript turned on. After every page load it runs MRAID_JS and passes the
 * result to a MraidReadyCallback bound to this view.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tapsdk.tapad.H5MraidEventTracker;
import com.tapsdk.tapad.MraidReadyCallback;

/**
 * The web view of a playable ad. When a page has loaded it gets a small MRAID object and the
 * ready event; the page's answer reports MRAID ready.
 */
public final class MRAIDWebView extends WebView {
    /**
     * Defines window.mraid only if the page has none, with getVersion, getState and a ready-only
     * addEventListener. It then calls any queued ready handlers and returns the string 'ready'.
     */
    static final String MRAID_JS = "(function(){var r=[];window.mraid=window.mraid||{getVersion:function(){return '3.0'},"
            + "getState:function(){return 'default'},addEventListener:function(e,f){if(e==='ready')r.push(f)}};"
            + "r.forEach(function(f){f()});return 'ready';})()";

    public final H5MraidEventTracker mraidEventTracker;

    public MRAIDWebView(Context context, H5MraidEventTracker tracker) {
        super(context);
        this.mraidEventTracker = tracker;
        // The script in onPageFinished needs JavaScript enabled to run.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for each page loaded, including later navigations, so the
                // script runs again. The "window.mraid||" check keeps an object the page already
                // has.
                evaluateJavascript(MRAID_JS, new MraidReadyCallback(MRAIDWebView.this));
            }
        });
    }
}
