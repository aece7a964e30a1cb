/*
 * Pairs a banner's activity and listener, so that a static handler can run AdClickHelper for the
 * tapped area and then chain to another click listener.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Runs the click action of a banner of a page, then hands the tap on to next, if any. */
public final class BannerClickHandler {
    public final Activity activity;
    public final AdActionListener listener;

    public BannerClickHandler(Activity activity, AdActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** area "button" runs the button's interaction, any other the view's. */
    public static void handleClick(BannerClickHandler handler, AdInfo adInfo, String area, View.OnClickListener next,
            View view) {
        AdClickHelper.handle(handler.activity, adInfo, handler.listener, 1, "button".equals(area), true, view);
        // next runs after the click action, with the same view.
        if (next != null) next.onClick(view);
    }
}
