/*
 * A frame that holds a texture view under a cover image loaded by Glide. play starts the video,
 * resumes it, or leaves it as pendingVideo when the player has no surface yet; the texture view's
 * listener is built with this view. Once prepared, the video loops and the cover fades out; a
 * player error only marks the view failed.
 */
package com.tapsdk.tapad.feed;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AdVideoPlayer;
import com.tapsdk.tapad.VideoTextureListener;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.VideoInfo;

/**
 * A feed video drawn on a texture view, under its cover image. A video asked for before the
 * surface exists waits as pendingVideo until the surface is there.
 */
public final class ExpressAdVideoView extends FrameLayout {
    public final AdVideoPlayer player = new AdVideoPlayer();
    public final ImageView coverView;
    public final VideoInfo video;
    public VideoInfo pendingVideo;
    public boolean videoStarted;
    /** Set once the player failed on this video. */
    public boolean failed;

    public ExpressAdVideoView(Context context, VideoInfo video) {
        super(context);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new VideoTextureListener(this));
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Loading with the application context keeps the request from being tied to this view's
        // activity; with no cover image the cover stays empty.
        if (video.coverImage != null) Glide.with(context.getApplicationContext()).load(video.coverImage.imageUrl).into(coverView);
        this.video = video;
    }

    /** Plays the video now, or as soon as the surface exists. */
    public void play() {
        if (player.surface == null) {
            pendingVideo = video;
        } else if (videoStarted) {
            player.start();
        } else {
            startPlayback(video);
        }
    }

    public void pause() {
        // Clearing pendingVideo drops a play that was asked for before the surface existed.
        pendingVideo = null;
        player.pause();
    }

    /** Prepares the video and starts it once prepared; the cover fades out when it starts. */
    public void startPlayback(VideoInfo video) {
        pendingVideo = video;
        try {
            player.setDataSource(getContext(), Uri.parse(video.videoUrl));
            player.setLooping();
            player.prepareAsync(mp -> {
                videoStarted = true;
                mp.start();
                // A 200 ms fade reveals the video; FeedAdVideoView.showCover cancels it and
                // restores full alpha when playback stops.
                coverView.animate().alpha(0f).setDuration(200).start();
            }, (mp, what, extra) -> {
                TapADLogger.e("ExpressAdVideoView: video error " + what + "/" + extra);
                // This flag is what FeedAdVideoView.getForbiddenPlay reports.
                failed = true;
                return true;
            }, null);
        } catch (Exception e) {
            // A failure to set the source is only logged: failed stays false and the cover stays
            // shown.
            TapADLogger.e("ExpressAdVideoView: cannot play " + video.videoUrl, e);
        }
    }
}
