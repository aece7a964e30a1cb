/*
 * Adapts MediaPlayer's prepared callback to InterstitialVideoController.handlePrepared, passing
 * the controller given at construction with the prepared player.
 */
package com.tapsdk.tapad.feed;

import android.media.MediaPlayer;

import com.tapsdk.tapad.InterstitialVideoController;

/** Hands the player's prepared event to the interstitial video controller. */
public final class PreparedListenerRouter implements MediaPlayer.OnPreparedListener {
    /**
     * Only stored; onPrepared does not read it.
     */
    public final int kind;
    public final InterstitialVideoController controller;

    public PreparedListenerRouter(int kind, InterstitialVideoController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        InterstitialVideoController.handlePrepared(controller, mp);
    }
}
