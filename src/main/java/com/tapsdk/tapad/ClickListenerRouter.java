/*
 * Passes every click, with the tapped view, to InterstitialVideoController.handleSoundClick for
 * its controller; kind does not change where a click goes.
 */
package com.tapsdk.tapad;

import android.view.View;

/** Hands taps on the interstitial video's sound area to its controller. */
public final class ClickListenerRouter implements View.OnClickListener {
    public final int kind;
    public final InterstitialVideoController controller;

    public ClickListenerRouter(int kind, InterstitialVideoController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        InterstitialVideoController.handleSoundClick(controller, v);
    }
}
