/*
 * Ties a banner's visibility tracking to window attach and detach, using the owner's wasVisible
 * flag so each change is reported once.
 */
package com.tapsdk.tapad;

import android.view.View;

/**
 * Tracks a banner's visibility as its root is attached and detached: a visible root on attach is
 * exposed; on detach the pending valid show is cancelled.
 */
public final class VisibilityAttachListener implements View.OnAttachStateChangeListener {
    public final BannerViewComponent owner;

    public VisibilityAttachListener(BannerViewComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Only an attach while not yet marked visible counts; a root that is invisible on attach
        // is not tracked here.
        if (!owner.wasVisible && BannerViewComponent.isViewVisible(v)) {
            owner.wasVisible = true;
            owner.trackVisibilityChange(true);
            owner.onExposed(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removing validShowChecker keeps a valid-show check still posted on the view from running
        // after detach.
        v.removeCallbacks(owner.validShowChecker);
        if (owner.wasVisible) {
            owner.wasVisible = false;
            owner.trackVisibilityChange(false);
        }
    }
}
