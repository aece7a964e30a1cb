/*
 * Shows a horizontal bar on a 0–100 scale with a percentage text after it. setProgress turns a
 * fraction into a whole percent. setPausedState only dims the bar and records the flag.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The play-time bar of a playable page, with its percentage as the indicator. */
public final class PlayableProgressView extends LinearLayout {
    public final ProgressBar bar;
    public final TextView indicator;
    public boolean paused;

    public PlayableProgressView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 lets setProgress write the whole percent straight into the bar.
        bar.setMax(100);
        addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        addView(indicator);
    }

    /** A fraction below 0 keeps the progress; the indicator takes the given visibility. */
    public void setProgress(float fraction, int indicatorVisibility, boolean animate) {
        // A negative fraction, or NaN (which fails the comparison), skips the update but still
        // applies the visibility.
        if (fraction >= 0) {
            // Values above 1 are capped at 100%. For example, 0.456 becomes round(45.6) = 46 and
            // shows "46%".
            int percent = Math.round(Math.min(fraction, 1f) * 100);
            // The two-argument setProgress that can animate only exists from API 24 on, so older
            // devices set the value directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) bar.setProgress(percent, animate);
            else bar.setProgress(percent);
            indicator.setText(percent + "%");
        }
        indicator.setVisibility(indicatorVisibility);
    }

    public void setPausedState(boolean paused) {
        this.paused = paused;
        // While paused the bar is drawn at half opacity; the percentage text is unchanged.
        bar.setAlpha(paused ? 0.5f : 1f);
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    public void refresh() {
        invalidate();
    }
}
