/*
 * Builds, in code, a full-screen portrait page that plays a rewarded video ad. The video sits
 * under a thin progress bar, with a mute button and a countdown that turns into a close button at
 * the top end, a banner at the bottom, a centred pause overlay, and an end card that stays hidden
 * until completion. The three banners share adActionListener with the page, and onAdEvent is where
 * the page reacts: it grants the reward at most once, swaps the bottom banner for the end card,
 * and on a close event tells the game and finishes. onPlayStarted, updateProgressBar and
 * refreshControls are public so code outside the page, such as the StandardPortraitListener given
 * this page, can drive it.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.LayoutHelper;
import com.tapsdk.tapad.MathUtils;
import com.tapsdk.tapad.PlayerView;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardSkipDialog;
import com.tapsdk.tapad.RewardVideoAdImpl;
import com.tapsdk.tapad.StandardPortraitListener;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.internal.ui.views.banner.FloatBottomPortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The page of a portrait reward video ("data" the ad, "request" its request, "c_id" the game's
 * listener). The reward is granted when the video completes; closing before that asks first.
 */
public final class Stub_Standard_Portrait_Activity extends Activity {
    public AdInfo adInfo;
    public AdRequest request;
    public TapRewardVideoAd.RewardAdInteractionListener rewardListener;
    /**
     * Shared by this page and all three banners; the page sends play and close events into it with
     * onEvent and listens to it through the observer added at the end of onCreate.
     */
    public final AdActionListener adActionListener = new AdActionListener();
    public PlayerView videoPlayer;
    public ProgressBar progressBar;
    /** The time left to the reward, then the close button. */
    public TextView rewardTipTextView;
    public NewRewardPortraitBannerView portraitBannerView;
    public NewRewardCompleteBannerView completeBannerView;
    public FloatBottomPortraitBannerView pausedButtonLayout;
    public boolean playStarted;
    /**
     * Set only on the first completion event; it keeps the reward from being granted twice and
     * lets a close skip the confirmation dialog.
     */
    public boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfo = getIntent().getParcelableExtra("data");
        request = getIntent().getParcelableExtra("request");
        // remove hands the listener over to this page alone; a missing extra reads as id 0, and an
        // id with no entry leaves rewardListener null, which every use below checks.
        rewardListener = RewardVideoAdImpl.listeners.remove(getIntent().getIntExtra("c_id", 0));
        // 16 dp in pixels, the base unit for every padding and margin below.
        int margin = MathUtils.dpToPx(16);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        PlayerView.PlayerOptions options = new PlayerView.PlayerOptions();
        options.autoPlay = true;
        videoPlayer = new PlayerView(this, options, adInfo);
        videoPlayer.stateCallbacks = new StandardPortraitListener(this, adInfo);
        // A tap on the video toggles it: pausing also puts the overlay into its paused state, and
        // any state other than playing starts playback.
        videoPlayer.contentView.setOnClickListener(v -> {
            if (videoPlayer.playState.value == PlayerView.PLAYING) {
                videoPlayer.pause();
                pausedButtonLayout.setPaused(true);
            } else {
                videoPlayer.play();
            }
        });
        root.addView(videoPlayer.contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 1000 gives the bar per-mille steps for the fractions updateProgressBar
        // receives.
        progressBar.setMax(1000);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MathUtils.dpToPx(4), Gravity.TOP));

        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout volumeButton = LayoutHelper.createButtonContainer(this);
        LayoutHelper.setupVolumeButton(volumeButton, new ImageView(this));
        volumeButton.setOnClickListener(v -> {
            // The button's selected flag stands for muted, so each tap flips it and the player
            // follows the new value.
            v.setSelected(!v.isSelected());
            videoPlayer.setMuted(v.isSelected());
        });
        topBar.addView(volumeButton, new LinearLayout.LayoutParams(MathUtils.dpToPx(28), MathUtils.dpToPx(28)));
        rewardTipTextView = new TextView(this);
        rewardTipTextView.setTextColor(Color.WHITE);
        rewardTipTextView.setPadding(margin, margin / 2, margin, margin / 2);
        // The tip doubles as the close button and takes the same path as the back key.
        rewardTipTextView.setOnClickListener(v -> onCloseClicked());
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.leftMargin = margin;
        topBar.addView(rewardTipTextView, tipParams);
        // Pins the mute button and tip to the top end corner, over the video.
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        topParams.setMargins(margin, margin, margin, margin);
        root.addView(topBar, topParams);

        portraitBannerView = new NewRewardPortraitBannerView(this, adInfo, adActionListener);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bannerParams.setMargins(margin, margin, margin, margin * 2);
        root.addView(portraitBannerView, bannerParams);

        pausedButtonLayout = new FloatBottomPortraitBannerView(this, adInfo, adActionListener);
        root.addView(pausedButtonLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        completeBannerView = new NewRewardCompleteBannerView(this, adInfo, adActionListener);
        // Hidden until the completion event puts it in place of the bottom banner.
        completeBannerView.setVisibility(View.GONE);
        FrameLayout.LayoutParams completeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        completeParams.setMargins(margin * 2, margin, margin * 2, margin);
        root.addView(completeBannerView, completeParams);

        // Registered last, after every view field is set, because onAdEvent touches the banners
        // and the tip.
        adActionListener.observers.add(this::onAdEvent);
        setContentView(root);
    }

    private void onAdEvent(AdActionListener.AdEvent event) {
        if (event instanceof AdActionListener.AdCompleteEvent) {
            // Completion may be reported more than once; the flag grants the reward with the
            // request's amount and name only the first time.
            if (!rewarded) {
                rewarded = true;
                if (rewardListener != null) rewardListener.onRewardVerify(request.rewardAmount, request.rewardName);
            }
            portraitBannerView.setVisibility(View.GONE);
            completeBannerView.setVisibility(View.VISIBLE);
            completeBannerView.onDisplayed();
            // rewarded is now true, so this turns the countdown into the close label.
            refreshControls(this);
        } else if (event instanceof AdActionListener.AdCloseEvent) {
            // The game hears of the close before the page finishes.
            if (rewardListener != null) rewardListener.onAdClose();
            finish();
        }
    }

    /** The first play shows the ad: its exposure is reported and the play event sent. */
    public void onPlayStarted() {
        // An ad may carry no exposure tracker; without one only the play event goes out.
        if (adInfo.tapADTrackerObject != null) adInfo.tapADTrackerObject.exposureTracker.trackExposure();
        adActionListener.onEvent(new AdActionListener.AdPlayEvent(adInfo));
    }

    /** After the reward the page closes; before it, the skip dialog asks over the paused video. */
    public void onCloseClicked() {
        if (rewarded) {
            // Once rewarded, closing goes through the listener, so onAdEvent does the closing as
            // for any other close.
            adActionListener.onEvent(new AdActionListener.AdCloseEvent());
            return;
        }
        // Pausing first keeps the video, and with it the countdown, from running on under the
        // dialog.
        videoPlayer.pause();
        RewardSkipDialog.newInstance(new RewardSkipDialog.RewardSkipListener() {
            @Override
            public void onConfirm() {
                // Choosing to keep watching resumes the paused video.
                videoPlayer.play();
            }

            @Override
            public void onCancel() {
                // Leaving before the reward closes the page through the same close event, without
                // granting anything.
                adActionListener.onEvent(new AdActionListener.AdCloseEvent());
            }

            @Override
            public void onSecondary() {
            }
        }, adInfo, true, null).show(getFragmentManager(), "AdPermissions");
    }

    /** progress is a fraction of the whole; a negative one leaves the bar where it is. */
    public static void updateProgressBar(Stub_Standard_Portrait_Activity activity, int visibility, float progress,
            boolean animate) {
        activity.progressBar.setVisibility(visibility);
        if (progress < 0) return;
        // Example: a fraction of 0.25 against the maximum of 1000 sets the bar to 250.
        int value = (int) (progress * activity.progressBar.getMax());
        // The animated setProgress overload exists only from API 24; older systems jump straight
        // to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.progressBar.setProgress(value, animate);
        } else {
            activity.progressBar.setProgress(value);
        }
    }

    /** The tip counts the seconds left to the reward; once there are none it reads close. */
    public static void refreshControls(Stub_Standard_Portrait_Activity activity) {
        PlayerView player = activity.videoPlayer;
        // Before the player is prepared its duration is unknown, so the tip keeps its current
        // text.
        if (!player.prepared) return;
        // Example: a 30000 ms video at 12400 ms leaves 17600 ms, which the ceiling shows as 18
        // seconds; 400 ms left still shows 1.
        long remainingMs = player.durationMs - player.getPosition();
        if (activity.rewarded || player.playState.value == PlayerView.COMPLETED || remainingMs <= 0) {
            activity.rewardTipTextView.setText(R.string.tapad_btn_close);
        } else {
            activity.rewardTipTextView.setText(activity.getString(R.string.tapad_str_reward_countdown,
                    (int) Math.ceil(remainingMs / 1000.0)));
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a close tap, so before the reward it asks instead of leaving.
        onCloseClicked();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player stops whenever the page is hidden.
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An open skip dialog keeps the video paused when the page returns, leaving the choice to
        // the dialog.
        if (!RewardSkipDialog.isRewardDialogShowing(this)) videoPlayer.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and the end card's avatar view together, since this page created
        // both.
        videoPlayer.release();
        completeBannerView.avatarView.release();
    }
}
