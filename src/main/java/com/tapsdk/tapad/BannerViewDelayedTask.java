/*
 * Runs later. If by then the banner's root exists and is visible, the banner is counted as exposed
 * through onExposed.
 */
package com.tapsdk.tapad;

/** Checks a banner's exposure again once its page settled: a visible root is exposed. */
public final class BannerViewDelayedTask implements Runnable {
    public final BannerViewComponent component;

    public BannerViewDelayedTask(BannerViewComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        if (component.rootLayout != null && BannerViewComponent.isViewVisible(component.rootLayout)) {
            component.onExposed(component.rootLayout);
        }
    }
}
