/*
 * Shows the ad's button by itself, centred in a row that stays hidden until setPaused(true) makes
 * it visible. Tapping the button sends the click to AdClickHelper.handle, passing the ad, the
 * listener and this view.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdClickHelper;
import com.tapsdk.tapad.model.entities.AdInfo;

/** The ad's button floating at the bottom of a portrait video while it is paused. */
public final class FloatBottomPortraitBannerView extends LinearLayout {
    public final TextView interactionButton;

    public FloatBottomPortraitBannerView(final Activity activity, final AdInfo adInfo, final AdActionListener listener) {
        super(activity);
        setGravity(Gravity.CENTER);
        interactionButton = BannerParts.button(activity, adInfo);
        addView(interactionButton);
        interactionButton.setOnClickListener(v -> handleClick(this, adInfo, activity, listener, v));
        // The view starts out hidden, so nothing shows until the first setPaused(true).
        setVisibility(View.GONE);
    }

    public void setInteractionText(CharSequence text) {
        interactionButton.setText(text);
    }

    /** Shown only while the video is paused. */
    public void setPaused(boolean paused) {
        setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    public static void handleClick(FloatBottomPortraitBannerView view, AdInfo adInfo, Activity activity,
            AdActionListener listener, View clicked) {
        // Only the button has a click listener, so the flag after 1 is always true here and the
        // clicked view is not looked at.
        AdClickHelper.handle(activity, adInfo, listener, 1, true, true, view);
    }
}
