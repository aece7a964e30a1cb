/*
 * One click listener class serves several banner views and a button host. The kind set at
 * construction picks which static handleClick gets the click, and the three Object fields are cast
 * to that handler's parameter types. The casts happen only in onClick, so a kind paired with
 * arguments of the wrong types fails with ClassCastException when clicked, not when built.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.internal.ui.views.banner.FloatBottomLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.FloatBottomPortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.TrainBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.WavesBannerView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.model.entities.AdInfo;

public final class BannerClickListener implements View.OnClickListener {

    // 决定点击时转交给哪个处理方法
    public final int kind;

    /**
     * What target, listener and payload hold depends on kind. For kinds 3, 4 and 7 the listener
     * field holds the Activity and payload the action listener, the reverse of kinds 1 and 2. For
     * kind 8 the listener field holds the Activity and payload a String.
     */
    public final Object target;
    public final Object listener;
    public final AdInfo adInfo;
    public final Object payload;

    /**
     * Builds the kind 8 listener, storing the Activity in the listener field and the String in
     * payload, matching the casts in the default branch.
     */
    public BannerClickListener(SplashClickHost target, Activity listener, AdInfo adInfo, String payload) {
        this.kind = 8;
        this.target = target;
        this.listener = listener;
        this.adInfo = adInfo;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Kind 8 has no case of its own and falls to default, as does any other unlisted value, so
        // both reach the button handler.
        switch (this.kind) {
            case 0:
                BannerClickHandler.handleClick((BannerClickHandler) this.target, this.adInfo, (String) this.payload, (View.OnClickListener) this.listener, view);
                return;
            case 1:
                FloatBottomLandscapeBannerView.handleClick((FloatBottomLandscapeBannerView) this.target, this.adInfo, (Activity) this.payload, (AdActionListener) this.listener, view);
                return;
            case 2:
                FloatBottomPortraitBannerView.handleClick((FloatBottomPortraitBannerView) this.target, this.adInfo, (Activity) this.payload, (AdActionListener) this.listener, view);
                return;
            case 3:
                NewRewardLandscapeBannerView.handleClick((NewRewardLandscapeBannerView) this.target, this.adInfo, (AdActionListener) this.payload, (Activity) this.listener, view);
                return;
            case 4:
                NewRewardPortraitBannerView.handleClick((NewRewardPortraitBannerView) this.target, this.adInfo, (AdActionListener) this.payload, (Activity) this.listener, view);
                return;
            case 5:
                TrainBannerView.handleClick((TrainBannerView) this.target, this.adInfo, (Activity) this.payload, (TapBannerAd.BannerInteractionListener) this.listener, view);
                return;
            case 6:
                WavesBannerView.handleClick((WavesBannerView) this.target, this.adInfo, (Activity) this.payload, (TapBannerAd.BannerInteractionListener) this.listener, view);
                return;
            case 7:
                PlayableCompleteView.handleClick((PlayableCompleteView) this.target, this.adInfo, (AdActionListener) this.payload, (Activity) this.listener, view);
                return;
            default:
                ButtonClickHandler.handleClick((ButtonClickHandler.ButtonClickHost) this.target, (Activity) this.listener, this.adInfo, (String) this.payload, view);
                return;
        }
    }

    /**
     * General constructor. The caller must pass target, payload and listener in the types that
     * kind's branch casts to. For example, kinds 5 and 6 need an Activity payload and a banner
     * interaction listener, and kind 0 needs a String payload and a View.OnClickListener.
     */
    public BannerClickListener(Object target, AdInfo adInfo, Object payload, Object listener, int kind) {
        this.kind = kind;
        this.target = target;
        this.adInfo = adInfo;
        this.payload = payload;
        this.listener = listener;
    }
}
