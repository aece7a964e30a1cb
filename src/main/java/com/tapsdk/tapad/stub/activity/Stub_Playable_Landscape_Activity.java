package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.RewardVideoAdImpl;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AnimatedView;
import com.tapsdk.tapad.H5MraidEventTracker;
import com.tapsdk.tapad.LayoutScaleUtils;
import com.tapsdk.tapad.PlayableController;
import com.tapsdk.tapad.PlayerEventListener;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableProgressView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The page of a playable ad ("data" extra) in landscape: its html in an MRAID web view with the
 * play time on a progress bar; when the time is over the end card shows.
 */
public final class Stub_Playable_Landscape_Activity extends Activity {
    public AdInfo adInfo;
    public AdRequest request;
    /** The game's listener of a reward ad: the reward when the play time is over, then the close. */
    public TapRewardVideoAd.RewardAdInteractionListener rewardListener;
    public AdActionListener adActionListener;
    public PlayableController controller;
    public MRAIDWebView webView;
    public FrameLayout root;
    public PlayableProgressView progressView;
    /** A second bar; this page has one. */
    public PlayableProgressView secondaryProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfo = getIntent().getParcelableExtra("data");
        request = getIntent().getParcelableExtra("request");
        rewardListener = RewardVideoAdImpl.listeners.remove(getIntent().getIntExtra("c_id", 0));
        adActionListener = new AdActionListener();
        root = new FrameLayout(this);
        webView = new MRAIDWebView(this, new H5MraidEventTracker(adInfo, AdType.RewardedAd));
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        progressView = new PlayableProgressView(this);
        root.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        controller = new PlayableController(adActionListener);
        controller.listener = new PlayerEventListener(this, adInfo);
        adActionListener.observers.add(event -> {
            if (event instanceof AdActionListener.AdCompleteEvent) {
                if (rewardListener != null) rewardListener.onRewardVerify(request.rewardAmount, request.rewardName);
                new AnimatedView(progressView).fadeOut(300L);
                root.addView(new PlayableCompleteView(this, adInfo, adActionListener));
            }
        });
        LayoutScaleUtils.addLayoutChangeHandler(root);
        setContentView(root);
        webView.loadUrl(adInfo.materialInfo.htmlInfoList.get(0).htmlUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardListener != null) rewardListener.onAdClose();
    }
}
