/*
 * Re-checks the banner root's visibility on every layout change: a visible root starts the shake
 * through startInteraction, and a hidden one stops the helper if one exists. Each layout pass
 * while the root is visible calls startInteraction again.
 */
package com.tapsdk.tapad;

import android.view.View;

/** Keeps a banner's shake to when its root is visible. */
public final class InteractionLayoutListener implements View.OnLayoutChangeListener {
    public final BannerViewComponent owner;

    public InteractionLayoutListener(BannerViewComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (BannerViewComponent.isViewVisible(v)) {
            BannerViewComponent.startInteraction(owner);
        } else if (owner.interactionHelper != null) {
            owner.interactionHelper.stop();
        }
    }
}
