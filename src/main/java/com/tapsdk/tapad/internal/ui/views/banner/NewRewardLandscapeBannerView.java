/*
 * Builds a horizontal card: a 40dp avatar, then the texts, then the ad's button. Taps on the card
 * and on the button go through one listener to handleClick, which tells AdClickHelper whether the
 * button was the view tapped. onShown binds the avatar with autoplay only on its first call.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdClickHelper;
import com.tapsdk.tapad.MathUtils;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

/** The banner over a landscape reward video: the app's avatar, title, description and the ad's button. */
public final class NewRewardLandscapeBannerView extends LinearLayout {
    public final Activity activity;
    public final AdInfo adInfo;
    public final AvatarSurfaceView avatarView;
    public final TextView interactionButton;
    /**
     * Set by onShown, so the avatar is bound only once.
     */
    public boolean shown;

    public NewRewardLandscapeBannerView(final Activity activity, final AdInfo adInfo, final AdActionListener listener) {
        super(activity);
        this.activity = activity;
        this.adInfo = adInfo;
        setBackground(BannerParts.card());
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = MathUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        avatarView = new AvatarSurfaceView(activity);
        addView(avatarView, new LayoutParams(MathUtils.dpToPx(40), MathUtils.dpToPx(40)));
        // A width of 0 with weight 1 makes the texts take all the width the avatar and button
        // leave.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = padding;
        textParams.rightMargin = padding;
        addView(BannerParts.texts(activity, adInfo, Gravity.START), textParams);
        interactionButton = BannerParts.button(activity, adInfo);
        addView(interactionButton);

        // One listener serves both the card and the button, so handleClick tells them apart by the
        // clicked view.
        OnClickListener click = v -> handleClick(this, adInfo, listener, activity, v);
        setOnClickListener(click);
        interactionButton.setOnClickListener(click);
    }

    /** The banner is on screen: its avatar loads (once) and plays. */
    public void onShown() {
        // Later calls return here, so the icon is not loaded again.
        if (shown) return;
        shown = true;
        avatarView.bindAd(activity, adInfo, null, true);
    }

    public static void handleClick(NewRewardLandscapeBannerView view, AdInfo adInfo, AdActionListener listener,
            Activity activity, View clicked) {
        // A button tap passes true and a tap elsewhere on the card passes false.
        AdClickHelper.handle(activity, adInfo, listener, 1, clicked == view.interactionButton, true, view);
    }
}
