/*
 * Holds one banner component and starts its interaction again through
 * BannerViewComponent.startInteraction.
 */
package com.tapsdk.tapad;

/** The prompt a page's banner gives (its shake); resume() arms it again after the page's ad was dismissed. */
public final class PromptComponentManager {
    public final BannerViewComponent banner;

    public PromptComponentManager(BannerViewComponent banner) {
        this.banner = banner;
    }

    public void resume() {
        BannerViewComponent.startInteraction(banner);
    }
}
