/*
 * Owns at most one MediaPlayer at a time, created lazily by setDataSource or prepareAsync, and
 * lets callers drive it without checking its state. Most operations do nothing when no player
 * exists, and isPlaying, seekToStart, pause and start swallow IllegalStateException, so a player
 * in the wrong state is treated as not playing. After release the reference is cleared, so the
 * next setDataSource or prepareAsync builds a fresh player.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;

/**
 * Wrapper for MediaPlayer to work with SurfaceHolder (for SurfaceView-based video rendering)
 * Implements MediaPlayerWrapper for use with PlaybackController
 */
public final class SurfaceMediaPlayerWrapper implements MediaPlayerWrapper {
    
    /**
     * Public and reassignable; null until a player is created and again after release.
     */
    public MediaPlayer mediaPlayer;
    
    @Override
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable e) {
                // Catch Throwable (not just Exception) to ensure we handle all errors
                TapADLogger.e("SurfaceMediaPlayerWrapper: Error releasing MediaPlayer", e);
            } finally {
                // Always clear the reference to prevent accessing released player
                mediaPlayer = null;
            }
        }
    }
    
    @Override
    public void setLooping() {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }
    
    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            // MediaPlayer.isPlaying() can throw IllegalStateException if in invalid state
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                // MediaPlayer is in invalid state, return false
                return false;
            }
        }
        return false;
    }

    @Override
    public void seekToStart() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(0);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            try {
                // Only a playing player is paused, so repeated pause calls are harmless.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException ignored) {
                // MediaPlayer is in invalid state, ignore
            }
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            try {
                // Only a stopped player is started; a second start while playing is skipped.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } catch (IllegalStateException ignored) {
                // MediaPlayer is in invalid state, ignore
            }
        }
    }
    
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }
    
    @Override
    public void prepareAsync(MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnErrorListener onError, MediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged) {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                TapADLogger.e("SurfaceMediaPlayerWrapper: Failed to create MediaPlayer", e);
            }
        }
        // MediaPlayer is guaranteed to be non-null here if creation succeeded
        try {
            // Listeners are attached before preparation starts, so the prepared or error event
            // cannot arrive with no listener set; an IllegalStateException is logged and passed
            // on.
            mediaPlayer.setOnPreparedListener(onPrepared);
            mediaPlayer.setOnErrorListener(onError);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChanged);
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            TapADLogger.e("SurfaceMediaPlayerWrapper: IllegalStateException in prepareAsync for new MediaPlayer", e);
            throw e;
        }
    }
    
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                TapADLogger.e("SurfaceMediaPlayerWrapper: Failed to create MediaPlayer", e);
            }
        }
        
        // Reset returns a reused player to its idle state so that a new source can be set.
        mediaPlayer.reset();
        
        // Only http and https addresses go through the string overload; every other uri, including
        // one with no scheme, is handed to the context overload.
        if (uri != null && uri.getScheme() != null) {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                mediaPlayer.setDataSource(uri.toString());
                return;
            }
        }
        
        mediaPlayer.setDataSource(context, uri);
    }
}
