/*
 * Lets each ad page layout build its views into a given root and record the views it binds in the
 * holder, under a layout type number.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Builds an ad page's view tree into its root and keeps the views the page binds in the holder. */
public interface LayoutProvider {
    int getLayoutType();

    void buildAdView(Context context, RelativeLayout rootView, AdViewHolder viewHolder, AdInfo adInfo);
}
