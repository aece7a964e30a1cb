/*
 * Builds a landscape reward video page by hand. AdLayoutCreator fills an AdViewHolder and bindInfo
 * wires the info panel. The video, the bottom banner and a hidden end-card layer are stacked in
 * the holder's video container. A RewardCountdown sized from the first video's duration gets the
 * player position on every progress tick and is ended when playback completes. Its
 * LandscapeRewardCallback receives this page and its public view fields. Close, skip and back all
 * branch on the countdown's flags, and every exit goes through close().
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdLayoutCreator;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AdViewHolder;
import com.tapsdk.tapad.BannerClickHandler;
import com.tapsdk.tapad.LandscapeRewardCallback;
import com.tapsdk.tapad.MathUtils;
import com.tapsdk.tapad.PlayerView;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardCountdown;
import com.tapsdk.tapad.RewardSkipDialog;
import com.tapsdk.tapad.RewardVideoAdImpl;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.internal.ui.overlay.LottieOverlayView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.TagsView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The page of a landscape reward video ("data" the ad, "request" its request, "c_id" the game's
 * listener), laid out by AdLayoutCreator. Its reward countdown follows the video; once the reward
 * is granted the video can be skipped to the end card.
 */
public final class Stub_Standard_Landscape_Activity extends Activity {
    public AdInfo adInfo;
    public AdRequest request;
    public TapRewardVideoAd.RewardAdInteractionListener rewardListener;
    /**
     * The banners, the end card and the click handler all report through this one listener.
     */
    public final AdActionListener adActionListener = new AdActionListener();
    public RewardCountdown countdown;
    public PlayerView videoPlayer;
    public View videoPlayerView;
    public PlayerView.PlayState playState;
    /**
     * Set by the first onPlayStarted and never reset.
     */
    public boolean playStarted;
    public NewRewardLandscapeBannerView landscapeBannerView;
    public NewRewardCompleteBannerView completeBannerView;
    public View videoContainer;
    public View rewardTipLayout;
    public TextView rewardTipTextView;
    public View skipLayout;
    public TextView skipTextView;
    public View completeLayout;
    public ImageView blurBackgroundImageView;
    public View closeImageView;
    public View topMaskView;
    public View bottomMaskView;
    /** Parts LandscapeRewardCallback takes away at the end that this layout does not have: left null. */
    public LottieOverlayView.Controller overlayController;
    public View videoIconImageView;
    public View videoTagImageView;
    public View interactionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfo = getIntent().getParcelableExtra("data");
        request = getIntent().getParcelableExtra("request");
        // Taken out of the registry once; null when the game registered none or it was already
        // taken.
        rewardListener = RewardVideoAdImpl.listeners.remove(getIntent().getIntExtra("c_id", 0));

        RelativeLayout root = new RelativeLayout(this);
        AdViewHolder holder = new AdViewHolder();
        // Must run first: it builds the view tree into root and fills holder, and everything after
        // reads holder's views.
        new AdLayoutCreator(1).buildAdView(this, root, holder, adInfo);
        bindInfo(holder);

        FrameLayout container = new FrameLayout(this);
        // Index 0 puts the video layer under whatever the layout already placed in the video
        // container.
        holder.videoContainer.addView(container, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoContainer = container;
        // A video too wide for the video panel plays in the info panel's player instead.
        PlayerView.PlayerOptions options = new PlayerView.PlayerOptions();
        options.autoPlay = true;
        videoPlayer = holder.playerView != null ? holder.playerView : new PlayerView(this, options, adInfo);
        // Only a player made on this page is added here, because the holder's player is already in
        // the layout; the options apply only to a new player.
        if (holder.playerView == null) container.addView(videoPlayer.contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoPlayerView = videoPlayer.contentView;
        playState = videoPlayer.playState;
        videoPlayer.stateCallbacks = new AdActionListener.AdStateCallbacks() {
            @Override
            public void onProgress(int progress) {
                // The countdown is driven by the player's position rather than the progress value
                // passed in, so the reward follows actual playback time.
                if (videoPlayer != null) countdown.update(videoPlayer.getPosition());
            }

            @Override
            public void onComplete() {
                // Natural completion ends the countdown just as a skip does.
                countdown.end();
            }

            @Override
            public void onResumePlayback() {
                // Every resume calls onPlayStarted, which acts only the first time.
                onPlayStarted();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onFinish() {
            }
        };

        // The 12 dp margin is shared by the banner and the end card and converted once for this
        // screen's density.
        int margin = MathUtils.dpToPx(12);
        landscapeBannerView = new NewRewardLandscapeBannerView(this, adInfo, adActionListener);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bannerParams.setMargins(margin, margin, margin, margin);
        // The banner sits at the bottom of the video's own layer, so it covers the lower edge of
        // the video.
        container.addView(landscapeBannerView, bannerParams);

        FrameLayout complete = new FrameLayout(this);
        // The end-card layer and its banner start hidden, and nothing on this page shows them.
        // They are public fields for code that holds the page, such as the LandscapeRewardCallback
        // built below.
        complete.setVisibility(View.GONE);
        blurBackgroundImageView = new ImageView(this);
        blurBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        complete.addView(blurBackgroundImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        completeBannerView = new NewRewardCompleteBannerView(this, adInfo, adActionListener);
        completeBannerView.setVisibility(View.GONE);
        FrameLayout.LayoutParams completeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        completeParams.setMargins(margin, margin, margin, margin);
        complete.addView(completeBannerView, completeParams);
        // Added after the video layer, so once visible it covers the video.
        holder.videoContainer.addView(complete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        completeLayout = complete;

        // These views are found by id in the tree AdLayoutCreator built; skip is wired here, while
        // its visibility is left to other code.
        rewardTipLayout = root.findViewById(R.id.tapad_rewardTipLayout);
        rewardTipTextView = root.findViewById(R.id.tapad_rewardTipTextView);
        skipLayout = root.findViewById(R.id.tapad_skipLayout);
        skipTextView = root.findViewById(R.id.tapad_skipTextView);
        skipLayout.setOnClickListener(v -> onSkipClicked());
        closeImageView = holder.closeButton;
        // The close button and the back key share onCloseClicked.
        closeImageView.setOnClickListener(v -> onCloseClicked());
        topMaskView = holder.topMaskView;
        bottomMaskView = holder.bottomMaskView;
        // The selected state is the mute flag: selected means muted, and each tap flips it.
        holder.volumeButton.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (videoPlayer != null) videoPlayer.setMuted(v.isSelected());
        });

        // The reward time is the first video's duration in milliseconds; for example, a 30 s video
        // gives 30000. The long literal makes the multiplication long.
        long rewardMs = adInfo.materialInfo.videoInfoList.get(0).duration * 1000L;
        // Created after every view field above is assigned, so the callback, which holds this
        // page, finds them set.
        countdown = new RewardCountdown(rewardMs, new LandscapeRewardCallback(this, request, adInfo));
        setContentView(root);
    }

    /** The info panel: the app's icon, name, description, tags and the ad's button. */
    private void bindInfo(AdViewHolder holder) {
        // Without app info the icon is left as laid out, and the title and description fall back
        // to the material's own.
        if (adInfo.appInfo != null && adInfo.appInfo.appIconImage != null) {
            Glide.with(getApplicationContext()).load(adInfo.appInfo.appIconImage.imageUrl).into(holder.appIconView);
        }
        holder.titleText.setText(adInfo.appInfo != null ? adInfo.appInfo.appName : adInfo.materialInfo.title);
        holder.summaryText.setText(adInfo.appInfo != null ? adInfo.appInfo.appDesc : adInfo.materialInfo.description);
        TagsView tags = new TagsView(this);
        holder.tagsContainer.addView(tags);
        tags.setTags(adInfo.highlightTags, 10, 1, 0, -1);
        // Without a button interaction the text is set to null, which a TextView shows as empty.
        holder.actionButton.setText(adInfo.btnInteractionInfo != null ? adInfo.btnInteractionInfo.btnText : null);
        final BannerClickHandler clickHandler = new BannerClickHandler(this, adActionListener);
        // The button and the rest of the info area share one handler and differ only in the area
        // tag they report.
        holder.actionButton.setOnClickListener(v -> BannerClickHandler.handleClick(clickHandler, adInfo, "button", null, v));
        holder.infoArea.setOnClickListener(v -> BannerClickHandler.handleClick(clickHandler, adInfo, "area", null, v));
    }

    /** Before the reward the skip dialog asks over the paused video; after it the page closes. */
    public void onCloseClicked() {
        if (countdown.granted) {
            close();
            return;
        }
        // Paused so the video does not run behind the dialog; onResume checks
        // isRewardDialogShowing for the same reason.
        videoPlayer.pause();
        RewardSkipDialog.newInstance(new RewardSkipDialog.RewardSkipListener() {
            @Override
            public void onConfirm() {
                // Here confirm resumes play and keeps the page, while cancel leaves without the
                // reward.
                videoPlayer.play();
            }

            @Override
            public void onCancel() {
                close();
            }

            // The secondary action does nothing, so the video stays paused.
            @Override
            public void onSecondary() {
            }
        }, adInfo, true, null).show(getFragmentManager(), "AdPermissions");
    }

    /** Skip shows only once the reward is granted: it ends the video, then closes the page. */
    public void onSkipClicked() {
        // ended is checked here, not granted: a press before the countdown ends only ends it.
        if (countdown.ended) {
            close();
        } else {
            countdown.end();
        }
    }

    private void close() {
        // Every exit goes through here, so the countdown is always closed before the page
        // finishes.
        countdown.close();
        finish();
    }

    /** The first play shows the ad: its exposure is reported, the play event sent, the banner shown. */
    public void onPlayStarted() {
        // The guard keeps later resumes from reporting the exposure or the play event again.
        if (playStarted) return;
        playStarted = true;
        // Exposure is reported only when the ad has a tracker object.
        if (adInfo.tapADTrackerObject != null) adInfo.tapADTrackerObject.exposureTracker.trackExposure();
        adActionListener.onEvent(new AdActionListener.AdPlayEvent(adInfo));
        landscapeBannerView.onShown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An open skip dialog keeps the video paused across a resume.
        if (videoPlayer != null && !RewardSkipDialog.isRewardDialogShowing(this)) videoPlayer.play();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly; it takes the close button's path, dialog included.
        onCloseClicked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both banners always exist after onCreate, so their avatars are released without checks;
        // only the player is checked.
        if (videoPlayer != null) videoPlayer.release();
        landscapeBannerView.avatarView.release();
        completeBannerView.avatarView.release();
    }
}
