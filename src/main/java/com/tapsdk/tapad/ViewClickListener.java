/*
 * Sends a click to the interstitial view's skip handler when mode is 0, and to its close handler
 * for any other mode.
 */
package com.tapsdk.tapad;

import android.view.View;

/**
 * 处理插屏广告中的按钮响应
 */
public final class ViewClickListener implements View.OnClickListener {

    public final int mode;
    public final InterstitialAdView host;

    public ViewClickListener(InterstitialAdView host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                InterstitialAdView.onSkipViewClick(host, view);
                return;
            default:
                InterstitialAdView.onCloseViewClick(host, view);
        }
    }
}
