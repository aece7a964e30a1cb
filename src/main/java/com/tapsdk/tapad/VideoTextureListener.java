/*
 * Connects an ExpressAdVideoView's player to its TextureView. When a surface texture becomes
 * available, it is handed to the player and any queued video starts. When the texture is
 * destroyed, the player's Surface is released and the view's playback state is reset. The next
 * available texture can then start the pending video again.
 */
package com.tapsdk.tapad;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.tapsdk.tapad.feed.ExpressAdVideoView;

/**
 * SurfaceTextureListener for ExpressAdVideoView that attaches video to existing SurfaceTexture.
 */
public final class VideoTextureListener implements TextureView.SurfaceTextureListener {
    public final ExpressAdVideoView videoView;

    public VideoTextureListener(ExpressAdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (videoView.player != null) {
            videoView.player.setSurfaceTexture(surface);
            // The player always receives the new texture, but playback starts only when a video is
            // queued and has not started yet.
            if (videoView.pendingVideo != null && !videoView.videoStarted) {
                videoView.startPlayback(videoView.pendingVideo);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            AdVideoPlayer player = videoView.player;
            if (player != null) {
                // The player's Surface is released and cleared so it is not used again with a
                // destroyed texture. Errors from release are ignored.
                Surface playerSurface = player.surface;
                if (playerSurface != null) {
                    try {
                        playerSurface.release();
                    } catch (Throwable ignored) {
                    }
                    player.surface = null;
                }
            }
            // The cover animation is stopped and the cover hidden. Resetting videoStarted lets the
            // next onSurfaceTextureAvailable start the pending video again.
            videoView.coverView.animate().cancel();
            videoView.coverView.setAlpha(0f);
            videoView.videoStarted = false;
        } catch (Throwable ignored) {
        }

        // Returning false tells TextureView not to release the SurfaceTexture on its own.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
