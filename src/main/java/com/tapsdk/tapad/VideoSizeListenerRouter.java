/*
 * Adapts MediaPlayer's size-change callback to InterstitialVideoController.handleVideoSizeChanged,
 * passing the controller given at construction with the player and its new width and height.
 */
package com.tapsdk.tapad;

import android.media.MediaPlayer;

/** Hands the player's video size to the interstitial video controller. */
public final class VideoSizeListenerRouter implements MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Only stored; the callback does not read it.
     */
    public final int kind;
    public final InterstitialVideoController controller;

    public VideoSizeListenerRouter(int kind, InterstitialVideoController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        InterstitialVideoController.handleVideoSizeChanged(controller, mp, width, height);
    }
}
