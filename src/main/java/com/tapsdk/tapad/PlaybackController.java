/*
 * Wraps one media player for a single ad, with every method forwarding directly to it; the request
 * id, track id and ad type are only stored for callers to read.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/** Plays one ad's video on a player, for the ad with these ids. */
public final class PlaybackController {
    public final MediaPlayerWrapper player;
    public final String requestId;
    public final String trackId;
    public final String adType;

    public PlaybackController(MediaPlayerWrapper player, String requestId, String trackId, String adType) {
        this.player = player;
        this.requestId = requestId;
        this.trackId = trackId;
        this.adType = adType;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    /**
     * Call after setDataSource; onPrepared signals that start may be called.
     */
    public void prepareAsync(MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnErrorListener onError,
            MediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged) {
        player.prepareAsync(onPrepared, onError, onVideoSizeChanged);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    /**
     * Once released, the player must not be used again.
     */
    public void release() {
        player.release();
    }
}
