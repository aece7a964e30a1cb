/*
 * A dark overlay showing the ad's title above a coloured button. The button sends the ad's click
 * to AdClickHelper.handle with no source view.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdClickHelper;
import com.tapsdk.tapad.model.entities.AdInfo;

/** The end card of a playable page: the ad's title and its button, which runs the ad's click action. */
public final class PlayableCompleteView extends LinearLayout {
    public final TextView button;

    public PlayableCompleteView(Activity activity, AdInfo adInfo, AdActionListener listener) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        // Being clickable makes the overlay take touches, so taps on the dark area do not reach
        // the views underneath.
        setClickable(true);
        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        // With no material info the title is null, and the TextView shows nothing.
        title.setText(adInfo.materialInfo != null ? adInfo.materialInfo.title : null);
        addView(title);
        button = new TextView(activity);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0x15, 0xC5, 0xCE));
        // This padding is in raw pixels, not dp.
        button.setPadding(40, 16, 40, 16);
        button.setText(adInfo.btnInteractionInfo != null ? adInfo.btnInteractionInfo.btnText : null);
        button.setOnClickListener(v -> handleClick(this, adInfo, listener, activity, v));
        addView(button);
    }

    public static void handleClick(PlayableCompleteView view, AdInfo adInfo, AdActionListener listener, Activity activity, View clicked) {
        // The click is always reported as a button click, and null is passed where other views
        // pass themselves.
        AdClickHelper.handle(activity, adInfo, listener, 1, true, true, null);
    }
}
