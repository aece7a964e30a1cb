/*
 * Adapts an Android MediaPlayer to MediaPlayerWrapper and draws onto a Surface made from a
 * SurfaceTexture. A caller sets the texture, then the data source, then calls prepareAsync with
 * its listeners, and starts playback once prepared. release frees the player but not the Surface
 * made here.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/** A media player that draws on a texture view's surface. */
public final class AdVideoPlayer implements MediaPlayerWrapper {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public Surface surface;

    public void setSurfaceTexture(SurfaceTexture texture) {
        // Each call makes a new Surface and replaces the field's reference.
        surface = new Surface(texture);
        mediaPlayer.setSurface(surface);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void setLooping() {
        mediaPlayer.setLooping(true);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekToStart() {
        mediaPlayer.seekTo(0);
    }

    @Override
    public void pause() {
        // pause and start both check isPlaying first, so calling either one twice leaves the state
        // unchanged.
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    @Override
    public void start() {
        if (!mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void prepareAsync(MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnErrorListener onError,
            MediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged) {
        // The listeners are attached before prepareAsync, so no prepared or error callback can be
        // missed.
        mediaPlayer.setOnPreparedListener(onPrepared);
        mediaPlayer.setOnErrorListener(onError);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChanged);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // reset returns the player to idle, so a new source can be set on a player that was
        // already used.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(context, uri);
    }
}
