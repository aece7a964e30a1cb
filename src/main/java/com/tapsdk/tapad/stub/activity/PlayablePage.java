/*
 * Hosts a playable ad. onCreate reads the ad and its request from the intent and takes the game's
 * reward listener out of RewardVideoAdImpl.listeners. It then loads the first html page in an
 * MRAIDWebView inside a root FrameLayout. A PlayableController built on the shared
 * AdActionListener carries the subclass's PlayerListener. When the observer sees an
 * AdCompleteEvent, the page grants the reward, lets the subclass react, and stacks the end card on
 * top. Subclasses add their views after calling super.onCreate, once root exists.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.H5MraidEventTracker;
import com.tapsdk.tapad.LayoutScaleUtils;
import com.tapsdk.tapad.PlayableController;
import com.tapsdk.tapad.RewardVideoAdImpl;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The page of a playable ad ("data" extra), in the orientation its subclass is declared with: its
 * html in an MRAID web view; when its time is over the end card shows.
 */
public abstract class PlayablePage extends Activity {
    public AdInfo adInfo;
    public AdRequest request;
    /** The game's listener of a reward ad: the reward when the play time is over, then the close. */
    public TapRewardVideoAd.RewardAdInteractionListener rewardListener;
    public AdActionListener adActionListener;
    public PlayableController controller;
    public MRAIDWebView webView;
    public FrameLayout root;

    /** What follows the controller's state on this page. */
    abstract PlayableController.PlayerListener createPlayerListener();

    /** Called when the play time is over, before the end card shows. */
    void onComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfo = getIntent().getParcelableExtra("data");
        request = getIntent().getParcelableExtra("request");
        // remove rather than get, so the listener is taken once and the registry keeps no
        // reference. It is null when c_id is absent or already taken, and every use checks for
        // that.
        rewardListener = RewardVideoAdImpl.listeners.remove(getIntent().getIntExtra("c_id", 0));
        adActionListener = new AdActionListener();
        root = new FrameLayout(this);
        // The tracker always reports a rewarded ad, whatever type the ad itself has.
        webView = new MRAIDWebView(this, new H5MraidEventTracker(adInfo, AdType.RewardedAd));
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        controller = new PlayableController(adActionListener);
        // createPlayerListener runs here, after adInfo is set but before the subclass's own
        // onCreate body, so the listener must not read views the subclass adds later.
        controller.listener = createPlayerListener();
        // This observer reacts only to AdCompleteEvent and ignores every other event on the
        // listener.
        adActionListener.observers.add(event -> {
            if (event instanceof AdActionListener.AdCompleteEvent) {
                // The amount and name come from the launch request, so request must be present
                // whenever a listener is.
                if (rewardListener != null) rewardListener.onRewardVerify(request.rewardAmount, request.rewardName);
                onComplete();
                // onComplete runs before the end card is added, which lets a subclass start hiding
                // its own views. The card is added last to root, so it draws above the web view.
                root.addView(new PlayableCompleteView(this, adInfo, adActionListener));
            }
        });
        LayoutScaleUtils.addLayoutChangeHandler(root);
        setContentView(root);
        // Only the first html entry is loaded; an ad without one throws IndexOutOfBoundsException
        // here.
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
        // The game hears the close whenever the page is destroyed, after onRewardVerify if the
        // play time ended.
        if (rewardListener != null) rewardListener.onAdClose();
    }
}
