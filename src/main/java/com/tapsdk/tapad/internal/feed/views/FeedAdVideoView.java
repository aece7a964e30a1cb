/*
 * Wraps an ExpressAdVideoView for a feed ad, adding a hidden loading spinner and a
 * PlaybackController built on the same player. startPlay and stopPlay are guarded by isPlaying, so
 * repeated calls do nothing. Starting records the play state and copies the position into
 * FeedVideoState every 500 ms; stopping pauses, ends that polling and shows the cover again. The
 * constructor registers an observer on the action listener, so an AdPlayEvent starts playback.
 */
package com.tapsdk.tapad.internal.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.FeedVideoState;
import com.tapsdk.tapad.PlaybackController;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.feed.ExpressAdVideoView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The video of a feed ad (found by R.id.tapad_feedAdVideoContainerView): the loader starts and
 * stops it as the ad scrolls in and out of view; a play event of the ad starts it too.
 */
public final class FeedAdVideoView extends FrameLayout {
    /** volumeMode 0 plays muted, 1 with sound. */
    public static final class Config {
        public int volumeMode;
    }

    public final AdInfo adInfo;
    public final ExpressAdVideoView videoView;
    public final Config config = new Config();
    public int volumeMode;
    public PlaybackController player;
    public AdActionListener.Observer playerListener;
    public boolean isPlaying;
    public final View loadingView;
    /**
     * Reposts itself on this view every 500 ms until stopProgressUpdate removes it; positions are
     * keyed by the ad's track id.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            FeedVideoState.playProgress.put(adInfo.trackId, videoView.player.getCurrentPosition());
            postDelayed(this, 500);
        }
    };

    public FeedAdVideoView(Context context, AdInfo adInfo, AdActionListener actionListener) {
        super(context);
        setId(R.id.tapad_feedAdVideoContainerView);
        this.adInfo = adInfo;
        // Plays the first video of the ad's material.
        videoView = new ExpressAdVideoView(context, adInfo.materialInfo.videoInfoList.get(0));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        player = new PlaybackController(videoView.player,
                adInfo.trackBackData != null ? adInfo.trackBackData.requestId : null, adInfo.trackId, "NativeFeedAd");
        playerListener = event -> {
            // Other events are ignored; startPlay's own guard makes a repeated play event
            // harmless.
            if (event instanceof AdActionListener.AdPlayEvent) startPlay();
        };
        actionListener.observers.add(playerListener);
    }

    /** A video whose player failed is left for the next visible one. */
    public boolean getForbiddenPlay() {
        return videoView.failed;
    }

    public void startPlay() {
        if (isPlaying || player == null) return;
        isPlaying = true;
        FeedVideoState.playStates.put(adInfo.trackId, true);
        // The volume comes from config.volumeMode: 0 mutes both channels, any other value gives
        // full volume.
        float volume = config.volumeMode == 0 ? 0f : 1f;
        player.setVolume(volume, volume);
        videoView.play();
        // The first position copy runs when the view's queue reaches it; after that the runnable
        // keeps reposting itself.
        post(progressUpdate);
    }

    public void stopPlay() {
        if (!isPlaying) return;
        isPlaying = false;
        FeedVideoState.playStates.put(adInfo.trackId, false);
        pausePlayer();
        stopProgressUpdate();
        // Restoring the cover undoes the fade that began when playback started.
        showCover();
    }

    public void pausePlayer() {
        videoView.pause();
    }

    public void stopProgressUpdate() {
        removeCallbacks(progressUpdate);
    }

    public void showCover() {
        videoView.coverView.animate().cancel();
        videoView.coverView.setAlpha(1f);
    }
}
