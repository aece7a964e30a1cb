/*
 * Builds the end card as a vertical column: avatar, texts, tags and a full-width button. A
 * translucent overlay sits over the column and starts out hidden. A RewardBannerListener is set as
 * the avatar's pulse listener, so pulse events from the avatar go to it. onDisplayed starts the
 * avatar load only once, however often it is called. Taps on the card send "area" and taps on the
 * button send "button" to one shared BannerClickHandler.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.BannerClickHandler;
import com.tapsdk.tapad.MathUtils;
import com.tapsdk.tapad.RewardBannerListener;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The end card of a reward video: the app's avatar, title, description, tags and the ad's button.
 * Its impression is tracked once, when the avatar first plays.
 */
public final class NewRewardCompleteBannerView extends FrameLayout {
    public final Activity activity;
    public final AdInfo adInfo;
    public final AvatarSurfaceView avatarView;
    public final TagsView tagsView;
    public final TextView interactionButton;
    public final View overlayView;
    /**
     * This class never reads or sets this flag; it only holds it.
     */
    public boolean impressionTracked;
    /**
     * Set by onDisplayed, so the avatar is bound only on the first call.
     */
    public boolean displayed;

    public NewRewardCompleteBannerView(final Activity activity, final AdInfo adInfo, AdActionListener listener) {
        super(activity);
        this.activity = activity;
        this.adInfo = adInfo;
        setBackground(BannerParts.card());
        int padding = MathUtils.dpToPx(16);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(padding, padding, padding, padding);
        avatarView = new AvatarSurfaceView(activity);
        // The avatar's start and end pulse events go to this listener, which holds a reference to
        // this card.
        avatarView.pulseListener = new RewardBannerListener(this);
        column.addView(avatarView, new LinearLayout.LayoutParams(MathUtils.dpToPx(64), MathUtils.dpToPx(64)));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        column.addView(BannerParts.texts(activity, adInfo, Gravity.CENTER_HORIZONTAL), textParams);
        tagsView = new TagsView(activity);
        // The tags reuse the same LayoutParams object as the texts, so both get the same top
        // margin of half the padding. The row stays empty until setTags is called on tagsView.
        column.addView(tagsView, textParams);
        interactionButton = BannerParts.button(activity, adInfo);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MathUtils.dpToPx(40));
        buttonParams.topMargin = padding;
        column.addView(interactionButton, buttonParams);
        addView(column);
        // Added after the column, so it draws on top of the card. Its colour is white at alpha
        // 0x33, about 20% opacity.
        overlayView = new View(activity);
        overlayView.setBackgroundColor(0x33FFFFFF);
        overlayView.setVisibility(View.GONE);
        addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final BannerClickHandler clickHandler = new BannerClickHandler(activity, listener);
        // A tap anywhere on the card that is not the button reaches this listener. The button has
        // its own listener, so its taps report "button" instead of "area".
        setOnClickListener(v -> BannerClickHandler.handleClick(clickHandler, adInfo, "area", null, v));
        interactionButton.setOnClickListener(v -> BannerClickHandler.handleClick(clickHandler, adInfo, "button", null, v));
    }

    /** The card is on screen: its avatar loads (once) and plays. */
    public void onDisplayed() {
        // A repeated call returns here, so bindAd and its file load run only once per card.
        if (displayed) return;
        displayed = true;
        avatarView.bindAd(activity, adInfo, null, true);
    }
}
