/*
 * Lays out an icon, the texts and the button in a padded row, with a translucent overlay above
 * them that starts out hidden. The icon is loaded with Glide when the ad has an app icon. Card and
 * button taps share one listener that reports to AdClickHelper whether the button was hit.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdClickHelper;
import com.tapsdk.tapad.LayoutHelper;
import com.tapsdk.tapad.MathUtils;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The banner under a portrait reward video: icon, title, description and the ad's button. Its
 * overlay lights it up while the video does not play.
 */
public final class NewRewardPortraitBannerView extends FrameLayout {
    public final AdInfo adInfo;
    public final TextView interactionButton;
    public final View overlayView;

    public NewRewardPortraitBannerView(final Activity activity, final AdInfo adInfo, final AdActionListener listener) {
        super(activity);
        this.adInfo = adInfo;
        setBackground(BannerParts.card());
        int padding = MathUtils.dpToPx(12);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        ImageView icon = LayoutHelper.createIconView(activity, 48);
        // Without an app icon the icon view stays empty, but it still keeps its 48dp space in the
        // row.
        if (adInfo.appInfo != null && adInfo.appInfo.appIconImage != null) {
            // The application context ties the image load to the app's lifetime rather than to
            // this activity.
            Glide.with(activity.getApplicationContext()).load(adInfo.appInfo.appIconImage.imageUrl).into(icon);
        }
        row.addView(icon, new LinearLayout.LayoutParams(MathUtils.dpToPx(48), MathUtils.dpToPx(48)));
        // Width 0 with weight 1 gives the texts the width left between the icon and the button.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = padding;
        textParams.rightMargin = padding;
        row.addView(BannerParts.texts(activity, adInfo, Gravity.START), textParams);
        interactionButton = BannerParts.button(activity, adInfo);
        row.addView(interactionButton);
        addView(row);
        // Added after the row, so it draws over it. It is white at alpha 0x33 and stays GONE until
        // someone shows it.
        overlayView = new View(activity);
        overlayView.setBackgroundColor(0x33FFFFFF);
        overlayView.setVisibility(View.GONE);
        addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        OnClickListener click = v -> handleClick(this, adInfo, listener, activity, v);
        setOnClickListener(click);
        interactionButton.setOnClickListener(click);
    }

    /**
     * Returns whatever text the button currently shows, which may have been changed after
     * BannerParts.button set it.
     */
    public CharSequence getInteractionText() {
        return interactionButton.getText();
    }

    public static void handleClick(NewRewardPortraitBannerView view, AdInfo adInfo, AdActionListener listener,
            Activity activity, View clicked) {
        // True only when the tap landed on the button itself.
        AdClickHelper.handle(activity, adInfo, listener, 1, clicked == view.interactionButton, true, view);
    }
}
