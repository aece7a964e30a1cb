/*
 * Plays an interstitial ad video in a surface view: playVideo builds a fresh player wrapper and
 * playback controller, sets the data source, hooks the surface and starts asynchronous
 * preparation. Player events come back through the static handle methods into private handlers,
 * and onPrepared starts playback, applies the sound state, reports the video start, swaps the
 * cover image for the video and may reveal the skip view. Setup and player failures go to the
 * media error callback of the ad view's listener when one is set. adInfo is read for ids and
 * tracking, so set it before playVideo; without it the ids are null and resumeVideo never starts
 * the player.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.feed.ErrorListenerRouter;
import com.tapsdk.tapad.feed.PreparedListenerRouter;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 插屏视频播放器
 */
public final class InterstitialVideoController {

    /**
     * Empty type for the delegate; every use casts it back to
     * InterstitialAdView.VideoControllerDelegate to reach the ad view and its listener.
     */
    public interface Delegate {}

    public final Context context;
    public final VideoSurfaceView videoView;
    public final ImageView coverImage;
    public final FrameLayout videoContainer;
    public final FrameLayout clickArea;
    public final ImageView soundIcon;

    public final Delegate delegate;

    /**
     * Replaced by each playVideo call; the surface callback reads this field when it runs, so it
     * acts on the newest wrapper.
     */
    public SurfaceMediaPlayerWrapper mediaWrapper;
    public PlaybackController playbackController;

    public AdInfo adInfo;

    /**
     * Also used directly as the volume in onPrepared, so 0 means silent and 1 means full volume.
     */
    public int soundState = 0; // 0 = 关闭, 1 = 开启
    public boolean autoPlay = true;
    /**
     * Set only in onPrepared; until then resumeVideo does nothing.
     */
    public boolean playbackStarted = false;
    /**
     * Set when the surface is created and cleared when it is destroyed.
     */
    public boolean surfaceReady = false;

    /**
     * resumeVideo returns at once when this or finished is true.
     */
    public volatile boolean destroyed = false;
    public boolean finished = false;

    public InterstitialVideoController(Context context,
                                       VideoSurfaceView videoView,
                                       ImageView coverImage,
                                       FrameLayout videoContainer,
                                       FrameLayout clickArea,
                                       ImageView soundIcon,
                                       InterstitialAdView.VideoControllerDelegate delegate) {
        this.context = context;
        this.videoView = videoView;
        this.coverImage = coverImage;
        this.videoContainer = videoContainer;
        this.clickArea = clickArea;
        this.soundIcon = soundIcon;
        this.delegate = delegate;
        // Binding here makes the click area live from construction, so clickArea must not be null.
        bindClickListener();
    }

    /**
     * Hands the player's new video size to the controller.
     */
    public static void handleVideoSizeChanged(InterstitialVideoController controller, MediaPlayer mp, int width, int height) {
        controller.updateVideoSize(mp, width, height);
    }

    /**
     * Static entry points that take the controller explicitly and forward to its private handlers.
     */
    public static void handlePrepared(InterstitialVideoController controller, MediaPlayer mp) {
        controller.onPrepared(mp);
    }

    public static void handleSoundClick(InterstitialVideoController controller, View button) {
        controller.toggleSound(button);
    }

    public static boolean handleError(InterstitialVideoController controller, MediaPlayer mp, int what, int extra) {
        return controller.onError(mp, what, extra);
    }

    public final void bindClickListener() {
        clickArea.setOnClickListener(
                new ClickListenerRouter(11, this)
        );
    }

    /**
     * 播放视频
     *
     * @param urlString The URL string of the video
     */
    public final void playVideo(String urlString) {
        try {
            SurfaceMediaPlayerWrapper wrapper = new SurfaceMediaPlayerWrapper();

            // The ids stay null when adInfo or its trackBackData is missing; here they are used
            // only for the playback controller.
            String requestId = null;
            String trackId;
            if (adInfo != null && adInfo.trackBackData != null) {
                requestId = adInfo.trackBackData.requestId;
            }
            trackId = adInfo != null ? adInfo.trackId : null;
            
            PlaybackController controller = new PlaybackController(wrapper, requestId, trackId, "Interstitial");
            this.playbackController = controller;
            this.mediaWrapper = wrapper;

            // A failure here is reported to the media error callback, and the method returns
            // before any surface callback or preparation is set up.
            try {
                controller.setDataSource(context, Uri.parse(urlString));
            } catch (Exception e) {
                TapADLogger.e(e.getMessage(), e);
                if (delegate != null) {
                    InterstitialAdView.InterstitialListener adListener = ((InterstitialAdView.VideoControllerDelegate) delegate).interstitialAdView.listener;
                    if (adListener != null) {
                        InterstitialAdHandler adDelegate = (InterstitialAdHandler) adListener;
                        TapADLogger.e("InterstitialAdDelegate: Media error", e);
                        MediaErrorCallback errorListener = adDelegate.errorListener;
                        if (errorListener != null) {
                            errorListener.onMediaError(e);
                        }
                    }
                }
                return;
            }

            // The surface may be created before or after preparation finishes. This callback
            // attaches the display whenever the surface arrives, and creates the player first if
            // it is missing. A surface that already exists gets the display at once.
            SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    SurfaceMediaPlayerWrapper w = mediaWrapper;

                    if (w != null) {
                        // Creates a player if the wrapper has none at the moment the surface
                        // arrives.
                        if (w.mediaPlayer == null) {
                            try {
                                w.mediaPlayer = new MediaPlayer();
                            } catch (Exception e) {
                                TapADLogger.e("SurfaceMediaPlayerWrapper: Failed to create MediaPlayer", e);
                            }
                        }
                        try {
                            w.mediaPlayer.setDisplay(holder);
                        } catch (Exception e) {
                            TapADLogger.e("SurfaceMediaPlayerWrapper: Error setting display", e);
                            // Rethrown, so when this callback is called directly below, the error
                            // reaches the outer catch and the media error callback.
                            throw e;
                        }
                    }

                    // Marked ready even when there is no wrapper.
                    surfaceReady = true;
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceReady = false;
                }
            };
            // The callback is added before the check, so a surface created right after the check
            // is still seen.
            videoView.getHolder().addCallback(surfaceCallback);
            Surface surface = videoView.getHolder().getSurface();
            if (surface != null && surface.isValid()) {
                surfaceCallback.surfaceCreated(videoView.getHolder());
            }

            // Preparation starts right after the callback is added. Prepared, error and size events
            // come back to this controller.
            playbackController.prepareAsync(
                    new PreparedListenerRouter(5, this),
                    new ErrorListenerRouter(2, this),
                    new VideoSizeListenerRouter(3, this)
            );
        } catch (Exception e) {
            // Any other setup failure, including one raised by the direct surfaceCreated call or
            // by prepareAsync, is reported the same way as a data source failure.
            TapADLogger.e(e.getMessage(), e);
            if (delegate != null) {
                InterstitialAdView.InterstitialListener listener = ((InterstitialAdView.VideoControllerDelegate) delegate).interstitialAdView.listener;
                if (listener != null) {
                    InterstitialAdHandler adDelegate = (InterstitialAdHandler) listener;
                    TapADLogger.e("InterstitialAdDelegate: Media error", e);
                    MediaErrorCallback errorListener = adDelegate.errorListener;
                    if (errorListener != null) {
                        errorListener.onMediaError(e);
                    }
                }
            }
        }
    }

    public static boolean canHandleVideoSize(MediaPlayer mp, int width, int height) {
        return false;
    }

    public final void resumeVideo() {
        if (destroyed || finished) return;
        // Gate order: no action once destroyed or finished, without a video in adInfo, before
        // preparation has completed, when autoPlay is off, or with no controller; otherwise the
        // player starts only if it is not already playing.
        if (adInfo == null || adInfo.materialInfo.videoInfoList.isEmpty()) return;
        if (!playbackStarted || !autoPlay) return;
        if (playbackController == null) return;

        if (!playbackController.player.isPlaying()) {
            playbackController.start();
        }
    }

    private void updateVideoSize(MediaPlayer mp, int width, int height) {
        // Reads the size from the player rather than from the width and height arguments, and
        // ignores a size with either side equal to 0.
        if (mp != null && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            videoView.setVideoSize(videoWidth, videoHeight);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // Set before resumeVideo so its preparation gate passes; the player is then rewound to 0
        // and handed to resumeVideo, which starts it if its other gates pass.
        playbackStarted = true;
        playbackController.player.seekToStart();

        resumeVideo();
        // Volume follows soundState: muted until the sound is switched on.
        if (playbackController != null)
            playbackController.setVolume(soundState, soundState);
        // The start event is reported only when trackBackData exists, while the tracker's
        // onVideoStart runs whenever a tracker exists; monitor urls are reported whenever the list
        // is non-null, with no tracker needed.
        if (adInfo != null) {
            TapADTrackerObject tapADTrackerObject = adInfo.tapADTrackerObject;
            if (tapADTrackerObject != null && tapADTrackerObject.tracker != null) {
                if (adInfo.trackBackData != null) {
                    HashMap<String, String> environmentDetails = new HashMap<>();
                    environmentDetails.put("render_type", "interstitial_graphic_portrait");
                    environmentDetails.put("orientation", "portrait");
                    environmentDetails.put("material_type", "video");
                    EventTracker.getInstance().reportVideoStart(adInfo.trackBackData.requestId, adInfo.trackId, environmentDetails);
                }
                adInfo.tapADTrackerObject.tracker.onVideoStart(videoView);
            }
            List<String> videoViewMonitorUrls = adInfo.videoViewMonitorUrls;
            if (videoViewMonitorUrls != null) {
                AdMonitorReporter.report(videoViewMonitorUrls, null, adInfo.getVideoViewMonitorHeaderListWrapper());
            }
        }

        // The cover image is hidden and the video shown only once preparation has finished.
        videoContainer.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // Looping is switched on here, so once playing the video repeats instead of ending.
        playbackController.player.setLooping();

        if (delegate != null) {
            InterstitialAdView adView = ((InterstitialAdView.VideoControllerDelegate) delegate).interstitialAdView;

            // The skip view is revealed only for a non-zero orientation that SkipViewShownOrientations still
            // allows. It is then marked as shown and the method returns.
            if (adView.skipView != null && ViewUtils.isValid(adView.adData)) {
                int currentScreenOrientation = adView.orientation;

                if (currentScreenOrientation != Configuration.ORIENTATION_UNDEFINED && SkipViewShownOrientations.shouldShow(currentScreenOrientation)) {
                    adView.skipView.setVisibility(View.VISIBLE);
                    SkipViewShownOrientations.markShown(adView.orientation);
                    return;
                }
            }

            // Reached when the skip view was not revealed above: an orientation that shouldShow
            // rejects is marked too, while an undefined orientation, a missing skip view or
            // invalid ad data leaves nothing marked.
            if (adView.skipView != null && ViewUtils.isValid(adView.adData)) {
                int currentScreenOrientation = adView.orientation;
                if (currentScreenOrientation != Configuration.ORIENTATION_UNDEFINED && !SkipViewShownOrientations.shouldShow(currentScreenOrientation)) {
                    SkipViewShownOrientations.markShown(currentScreenOrientation);
                }
            }
        }
    }

    /** A player error goes to the media error callback, as a failure to start does. */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        InterstitialAdView.InterstitialListener listener = ((InterstitialAdView.VideoControllerDelegate) delegate).interstitialAdView.listener;
        if (listener != null) {
            MediaErrorCallback errorListener = ((InterstitialAdHandler) listener).errorListener;
            if (errorListener != null) {
                // The codes go into the message, so what 1 and extra 2 give "MediaPlayer error 1,
                // 2".
                errorListener.onMediaError(new Exception("MediaPlayer error " + what + ", " + extra));
            }
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called for this error.
        return true;
    }

    private void toggleSound(View button) {
        // The state flips even without a controller, and the next onPrepared applies it as the
        // volume; the icon always follows the new state.
        if (soundState == 0) {
            soundState = 1;
            if (playbackController != null)
                playbackController.setVolume(1.0f, 1.0f);
        } else {
            soundState = 0;
            if (playbackController != null)
                playbackController.setVolume(0.0f, 0.0f);
        }
        soundIcon.setImageResource(
                (soundState == 1) ?
                        R.drawable.tapad_ic_sound_on :
                        R.drawable.tapad_ic_sound_off
        );
    }
}
