/*
 * Shows a splash ad on top of an activity. show builds a full-screen frame with the image and a
 * skip label and adds it to the window's decor view. It then reports the view and posts two
 * DelayedActionRunnable tasks: action 0, the one-second tick that countDown reposts, and action 1
 * at DURATION_SECONDS. skip, timeUp and end all pass through the ended flag, so the frame is
 * removed only once and later timer callbacks change nothing.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The splash view's controller: the ad's image over the whole activity with a skip control that
 * counts its seconds down (countDown, each second); when they are over the splash ends
 * by itself (timeUp). A tap on the image runs the click through ButtonClickHandler.
 */
public final class SplashViewController {
    public static final int DURATION_SECONDS = 5;

    public final Activity activity;
    public final AdInfo adInfo;
    public TapSplashAd.AdInteractionListener adInteractionListener;
    public final SplashViewEvents.InteractionListener interactionListener;
    public FrameLayout splashView;
    public TextView skipView;
    /**
     * Starts at DURATION_SECONDS and is shown in the skip label; countDown never takes it below 1.
     */
    public int remainingSeconds = DURATION_SECONDS;
    /**
     * Set once by end. countDown and skip check it, so that nothing happens after the splash is
     * gone.
     */
    public boolean ended;

    public SplashViewController(Activity activity, AdInfo adInfo) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.interactionListener = new SplashInteractionAdapter(this);
    }

    public void show() {
        splashView = new FrameLayout(activity);
        splashView.setBackgroundColor(Color.WHITE);
        // Touches stop here and do not reach the activity under the splash.
        splashView.setClickable(true);

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (adInfo.materialInfo != null && !adInfo.materialInfo.imageInfoList.isEmpty()) {
            Glide.with(activity.getApplicationContext()).load(adInfo.materialInfo.imageInfoList.get(0).imageUrl).into(image);
        }
        image.setOnClickListener(new BannerClickListener(new SplashClickHost(this), activity, adInfo, "splash_image"));
        splashView.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        skipView = new TextView(activity);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        skipView.setPadding(MathUtils.dpToPx(12f), MathUtils.dpToPx(6f), MathUtils.dpToPx(12f), MathUtils.dpToPx(6f));
        // The label's format string takes the seconds left.
        skipView.setText(activity.getString(R.string.tapad_splash_skip, remainingSeconds));
        skipView.setOnClickListener(v -> skip());
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.topMargin = skipParams.rightMargin = MathUtils.dpToPx(24f);
        splashView.addView(skipView, skipParams);

        ((ViewGroup) activity.getWindow().getDecorView()).addView(splashView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first tick comes after one second, and each countDown posts the next. The end task
        // is posted only once, at 5000 ms, independent of the ticks.
        splashView.postDelayed(new DelayedActionRunnable(this, 0), 1000L);
        splashView.postDelayed(new DelayedActionRunnable(this, 1), DURATION_SECONDS * 1000L);

        // The view monitors and the show event are reported as soon as the views are added,
        // without waiting for the image load.
        AdMonitorReporter.report(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
        // The show event is sent only when the ad carries track-back data.
        if (adInfo.trackBackData != null) {
            EventTracker.getInstance().reportShow(adInfo.trackBackData.requestId, adInfo.trackId, AdType.SplashAd,
                    adInfo.trackBackData.extra, null);
        }
    }

    /** Counts a second down on the skip control. */
    public static void countDown(SplashViewController owner) {
        // The label stops at 1. With 5 seconds, the ticks at 1, 2, 3 and 4 s show 4, 3, 2 and 1,
        // and the tick at 5 s returns here without posting another. That leaves the task at 5 s to
        // end the splash.
        if (owner.ended || owner.remainingSeconds <= 1) return;
        owner.remainingSeconds--;
        owner.skipView.setText(owner.activity.getString(R.string.tapad_splash_skip, owner.remainingSeconds));
        owner.splashView.postDelayed(new DelayedActionRunnable(owner, 0), 1000L);
    }

    /** The splash's time is over. */
    public static void timeUp(SplashViewController owner) {
        // Ends without calling onAdSkip, so the listener can tell a timed end from a skip.
        owner.end();
    }

    public void skip() {
        // A tap after the end, or a second tap, reports no skip.
        if (ended) return;
        end();
        // The frame is already removed when the skip is reported.
        interactionListener.onAdSkip();
    }

    public void end() {
        if (ended) return;
        ended = true;
        // The parent is null when something else already took the frame out of the window; removal
        // is then skipped.
        ViewGroup parent = (ViewGroup) splashView.getParent();
        if (parent != null) parent.removeView(splashView);
    }
}
