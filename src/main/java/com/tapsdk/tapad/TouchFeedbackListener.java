/*
 * A touch listener that leaves the pressed look to BannerViewComponent.applyTouchAlpha and returns
 * its answer as whether the touch was consumed.
 */
package com.tapsdk.tapad;

import android.view.MotionEvent;
import android.view.View;

/** Dims a pressed view (BannerViewComponent.applyTouchAlpha); kind 2 is the banner's close button. */
public final class TouchFeedbackListener implements View.OnTouchListener {
    /**
     * Only stored; onTouch behaves the same for every kind.
     */
    public final int kind;

    public TouchFeedbackListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return BannerViewComponent.applyTouchAlpha(v, event);
    }
}
