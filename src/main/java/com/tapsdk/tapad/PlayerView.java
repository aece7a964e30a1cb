/*
 * Builds a frame holding a texture view for the video with the cover image over it, then sets the
 * source and prepares the player asynchronously in the constructor. A play request made before
 * preparation is remembered in wantPlay and carried out by the prepared listener. While the video
 * plays, a runnable that posts itself again reports percent progress every 250 ms; pause,
 * completion and release cancel it. The first start also fires the tracker's video start and the
 * video view monitor URLs, once.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.VideoInfo;

/**
 * The video of an ad on a texture view under its cover image. It tells its state callbacks when it
 * plays, pauses, progresses (in percent, every 250 ms) and completes.
 */
public final class PlayerView {
    public static final class PlayerOptions {
        public boolean autoPlay;
        public int paddingHorizontal;
        public int paddingVertical;
    }

    /** value: 0 not started, 1 playing, 2 paused, 5 completed. */
    public static final class PlayState {
        public int value;
    }

    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int COMPLETED = 5;

    public final AdInfo adInfo;
    public final FrameLayout contentView;
    public final ImageView coverView;
    public final AdVideoPlayer player = new AdVideoPlayer();
    public final PlayState playState = new PlayState();
    public AdActionListener.AdStateCallbacks stateCallbacks;
    /**
     * Set by the prepared listener; until then play only records the request.
     */
    public boolean prepared;
    /**
     * The latest play intent: autoPlay at first, set by play and cleared by pause.
     */
    public boolean wantPlay;
    /**
     * Guards the start reports so that playing again after a pause does not repeat them.
     */
    public boolean videoStartReported;
    /**
     * Zero until prepared, which keeps the progress task from dividing by it.
     */
    public int durationMs;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (stateCallbacks != null && durationMs > 0) {
                // Long arithmetic avoids int overflow; e.g. 3000 ms of 12000 ms gives 25.
                stateCallbacks.onProgress((int) (100L * player.getCurrentPosition() / durationMs));
            }
            // Posts itself again, so it keeps running until removeCallbacks stops it.
            contentView.postDelayed(this, 250);
        }
    };

    public PlayerView(Context context, PlayerOptions options, AdInfo adInfo) {
        this.adInfo = adInfo;
        this.wantPlay = options.autoPlay;
        contentView = new FrameLayout(context);
        contentView.setPadding(options.paddingHorizontal, options.paddingVertical,
                options.paddingHorizontal, options.paddingVertical);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player draws into the surface once the surface exists.
                player.setSurfaceTexture(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the texture view release the surface itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        contentView.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The cover sizes the view when it is only as high as its content.
        coverView = new ImageView(context);
        coverView.setAdjustViewBounds(true);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentView.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Requires at least one entry in the ad's video list; only the first is played.
        VideoInfo video = adInfo.materialInfo.videoInfoList.get(0);
        if (video.coverImage != null) {
            // The application context ties the image load to the app rather than to this view's
            // activity.
            Glide.with(context.getApplicationContext()).load(video.coverImage.imageUrl).into(coverView);
        }
        try {
            player.setDataSource(context, Uri.parse(video.videoUrl));
            player.setOnCompletionListener(mp -> onCompletion());
            player.prepareAsync(mp -> {
                prepared = true;
                durationMs = mp.getDuration();
                // Carries out a play request that came before preparation finished.
                if (wantPlay) play();
            }, (mp, what, extra) -> {
                TapADLogger.e("PlayerView: video error " + what + "/" + extra);
                // Logged and reported as handled, so MediaPlayer does not follow it with a
                // completion callback.
                return true;
            }, null);
        } catch (Exception e) {
            TapADLogger.e("PlayerView: cannot play " + video.videoUrl, e);
        }
    }

    /** Plays now, or as soon as the video is prepared. */
    public void play() {
        wantPlay = true;
        // Playing and completed states return early, so a finished video is not restarted here.
        if (!prepared || playState.value == PLAYING || playState.value == COMPLETED) return;
        player.start();
        playState.value = PLAYING;
        // Hidden so that the video shows through.
        coverView.setVisibility(View.GONE);
        if (!videoStartReported) {
            videoStartReported = true;
            if (adInfo.tapADTrackerObject != null) adInfo.tapADTrackerObject.tracker.onVideoStart(contentView);
            AdMonitorReporter.report(adInfo.videoViewMonitorUrls, null, adInfo.getVideoViewMonitorHeaderListWrapper());
        }
        // Removed first so that two progress loops never run together.
        contentView.removeCallbacks(progressTask);
        contentView.post(progressTask);
        if (stateCallbacks != null) stateCallbacks.onResumePlayback();
    }

    public void pause() {
        wantPlay = false;
        // wantPlay is already cleared, so a pause before preparation cancels autoplay.
        if (playState.value != PLAYING) return;
        player.pause();
        playState.value = PAUSED;
        contentView.removeCallbacks(progressTask);
        if (stateCallbacks != null) stateCallbacks.onPause();
    }

    public void setMuted(boolean muted) {
        // 0 mutes both channels and 1 is full volume.
        player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    public long getPosition() {
        return player.getCurrentPosition();
    }

    public void release() {
        // Stopped before release so the progress task never reads a released player.
        contentView.removeCallbacks(progressTask);
        player.release();
    }

    private void onCompletion() {
        // COMPLETED makes later play calls do nothing.
        playState.value = COMPLETED;
        contentView.removeCallbacks(progressTask);
        if (stateCallbacks != null) stateCallbacks.onComplete();
    }
}
