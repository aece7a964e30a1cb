/*
 * Ties a banner's shake to window attachment. Attaching calls the banner's static
 * startInteraction, and detaching stops the helper if the banner has made one.
 */
package com.tapsdk.tapad;

import android.view.View;

/** Starts a banner's shake when its root is attached and stops it when detached. */
public final class InteractionAttachListener implements View.OnAttachStateChangeListener {
    public final BannerViewComponent owner;

    public InteractionAttachListener(BannerViewComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        BannerViewComponent.startInteraction(owner);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (owner.interactionHelper != null) owner.interactionHelper.stop();
    }
}
