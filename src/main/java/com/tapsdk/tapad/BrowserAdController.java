/*
 * Groups a landing page's listener with its banner and with a PromptComponentManager built on that
 * same banner.
 */
package com.tapsdk.tapad;

/** The ad of a landing page: its event listener, its banner under the page and the banner's prompt. */
public final class BrowserAdController {
    public final AdActionListener listener;
    public final BannerViewComponent bannerView;
    public final PromptComponentManager promptManager;

    public BrowserAdController(AdActionListener listener, BannerViewComponent bannerView) {
        this.listener = listener;
        this.bannerView = bannerView;
        this.promptManager = new PromptComponentManager(bannerView);
    }

    /** Stops the banner's shake until its prompt resumes. */
    public void dismiss() {
        // A banner without an interaction helper is left as it is.
        if (bannerView.interactionHelper != null) bannerView.interactionHelper.stop();
    }
}
