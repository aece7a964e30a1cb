/*
 * Adapts MediaPlayer's error callback to InterstitialVideoController.handleError with the
 * controller given at construction, and returns the controller's answer; a true result tells
 * MediaPlayer the error was handled, so its completion callback is not called.
 */
package com.tapsdk.tapad.feed;

import android.media.MediaPlayer;

import com.tapsdk.tapad.InterstitialVideoController;

/** Hands the player's errors to the interstitial video controller. */
public final class ErrorListenerRouter implements MediaPlayer.OnErrorListener {
    /**
     * Only stored; onError does not read it.
     */
    public final int kind;
    public final InterstitialVideoController controller;

    public ErrorListenerRouter(int kind, InterstitialVideoController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return InterstitialVideoController.handleError(controller, mp, what, extra);
    }
}
