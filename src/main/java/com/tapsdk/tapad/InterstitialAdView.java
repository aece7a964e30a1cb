/*
 * Builds the page in code as layers of one FrameLayout, drawn in the order they are added. The
 * cover image comes first; video ads then get a hidden video container and a sound toggle; the
 * skip and close buttons sit on top. A video ad gets an InterstitialVideoController to drive those
 * views. For image ads the controller stays null, and play, resume, pause and destroy do nothing.
 * Taps on the cover or the video container pass a single throttle before reaching onAdClick.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.VideoInfo;

/**
 * The page of an interstitial ad: its image, or its video (the cover until the video is prepared)
 * with a sound toggle; a close view, and a skip view that the video controller reveals. A tap on
 * the ad is its click.
 */
public final class InterstitialAdView extends FrameLayout {
    /** What the page reports to its host. */
    public interface InterstitialListener {
        void onAdShow(View view);

        void onAdClick();

        void onAdClose(String closeComponent);
    }

    /** The video controller's way back to this view. */
    public static final class VideoControllerDelegate implements InterstitialVideoController.Delegate {
        public final InterstitialAdView interstitialAdView;

        public VideoControllerDelegate(InterstitialAdView interstitialAdView) {
            this.interstitialAdView = interstitialAdView;
        }
    }

    public final AdInfo adData;
    public final InterstitialListener listener;
    /** The screen orientation the page is shown in (a Configuration.ORIENTATION_* value). */
    public final int orientation;
    public final ImageView coverImage;
    public final View skipView;
    public final View closeView;
    public InterstitialVideoController videoController;
    /**
     * Shared by the cover and the video container, so taps on either count against the same
     * throttle.
     */
    public final ClickThrottle clickThrottle = new ClickThrottle();

    public InterstitialAdView(Context context, AdInfo adData, InterstitialListener listener) {
        super(context);
        this.adData = adData;
        this.listener = listener;
        // Read once here; a later rotation does not change it.
        this.orientation = context.getResources().getConfiguration().orientation;
        setBackgroundColor(Color.BLACK);
        // Only the first video is used; an empty list makes this an image ad.
        VideoInfo video = adData.materialInfo.videoInfoList.isEmpty() ? null : adData.materialInfo.videoInfoList.get(0);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverImage.setOnClickListener(v -> onAdViewClick());
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A video's own cover comes first; otherwise the first image is used, and with neither the
        // view stays empty.
        String cover = video != null && video.coverImage != null ? video.coverImage.imageUrl
                : adData.materialInfo.imageInfoList.isEmpty() ? null : adData.materialInfo.imageInfoList.get(0).imageUrl;
        // Using the application context ties the load to the app's lifecycle rather than to this
        // page's activity.
        if (cover != null) Glide.with(context.getApplicationContext()).load(cover).into(coverImage);

        if (video != null) {
            FrameLayout videoContainer = new FrameLayout(context);
            // A GONE view neither draws nor takes taps, so until the controller changes this the
            // cover is what is seen and tapped.
            videoContainer.setVisibility(GONE);
            videoContainer.setOnClickListener(v -> onAdViewClick());
            VideoSurfaceView videoView = new VideoSurfaceView(context);
            videoView.setVisibility(GONE);
            videoContainer.addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            FrameLayout clickArea = new FrameLayout(context);
            // The padding widens the touch area around the small sound icon.
            int padding = MathUtils.dpToPx(12);
            clickArea.setPadding(padding, padding, padding, padding);
            ImageView soundIcon = new ImageView(context);
            soundIcon.setImageResource(R.drawable.tapad_ic_sound_off);
            soundIcon.setContentDescription(context.getString(R.string.tapad_interstitial_sound));
            clickArea.addView(soundIcon);
            addView(clickArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

            videoController = new InterstitialVideoController(context, videoView, coverImage, videoContainer, clickArea,
                    soundIcon, new VideoControllerDelegate(this));
            videoController.adInfo = adData;
        }

        // Added after the video layers, so both buttons draw above them and receive taps first.
        skipView = button(R.string.tapad_interstitial_skip, Gravity.TOP | Gravity.START);
        skipView.setVisibility(GONE);
        skipView.setOnClickListener(new ViewClickListener(this, 0));
        closeView = button(R.string.tapad_interstitial_close, Gravity.TOP | Gravity.END);
        closeView.setOnClickListener(new ViewClickListener(this, 1));
    }

    /**
     * Makes white text on a translucent black background at the given corner, with 8 dp top and
     * bottom padding, 16 dp left and right padding, and a 16 dp margin on every side.
     */
    private View button(int text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x99000000);
        int padding = MathUtils.dpToPx(8);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);
        addView(button, params);
        return button;
    }

    /**
     * Taps that the throttle refuses are dropped without any report.
     */
    private void onAdViewClick() {
        if (clickThrottle.tryPass()) listener.onAdClick();
    }

    /**
     * Skip and close both end the page through onAdClose, told apart only by the component name;
     * the clicked view is not read.
     */
    public static void onSkipViewClick(InterstitialAdView view, View skipView) {
        view.listener.onAdClose("skip_button");
    }

    public static void onCloseViewClick(InterstitialAdView view, View closeView) {
        view.listener.onAdClose("close_button");
    }

    /** Starts the video of a video ad. */
    public void play() {
        // Plays the first video's URL, the same entry the controller was set up for.
        if (videoController != null) videoController.playVideo(adData.materialInfo.videoInfoList.get(0).videoUrl);
    }

    public void resume() {
        if (videoController != null) videoController.resumeVideo();
    }

    public void pause() {
        // Pausing before any playback controller exists does nothing.
        if (videoController != null && videoController.playbackController != null) videoController.playbackController.pause();
    }

    public void destroy() {
        if (videoController == null) return;
        // The flag is set even when there is no playback yet to release.
        videoController.destroyed = true;
        if (videoController.playbackController != null) videoController.playbackController.release();
    }
}
