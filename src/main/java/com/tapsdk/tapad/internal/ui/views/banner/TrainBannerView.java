/*
 * An empty FrameLayout for the train style, with a static click handler that hands the ad to
 * AdClickHelper.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdClickHelper;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.model.entities.AdInfo;

/** A banner ad's view in the train style. */
public final class TrainBannerView extends FrameLayout {
    public TrainBannerView(Context context) {
        super(context);
    }

    /** Runs the view's click action; the banner listener hears only shows. */
    public static void handleClick(TrainBannerView view, AdInfo adInfo, Activity activity,
            TapBannerAd.BannerInteractionListener listener, View clicked) {
        // The listener argument is not passed on; AdClickHelper gets null in its place.
        AdClickHelper.handle(activity, adInfo, null, 1, false, true, view);
    }
}
