/*
 * A frame floated over a landscape video, whose click handling is a single static call to
 * AdClickHelper.handle with the activity, the ad, the listener and this banner view.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdClickHelper;
import com.tapsdk.tapad.model.entities.AdInfo;

/** The ad's button floating at the bottom of a landscape video. */
public final class FloatBottomLandscapeBannerView extends FrameLayout {
    public FloatBottomLandscapeBannerView(Activity activity) {
        super(activity);
    }

    public static void handleClick(FloatBottomLandscapeBannerView view, AdInfo adInfo, Activity activity,
            AdActionListener listener, View clicked) {
        AdClickHelper.handle(activity, adInfo, listener, 1, true, true, view);
    }
}
