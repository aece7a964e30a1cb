/*
 * Keeps a banner view component as the source of a shape content listener and adds no behavior.
 */
package com.tapsdk.tapad;

public final class ShapeGroupContentsListener implements ShapeContentHost.ShapeContentListener {

    public final BannerViewComponent source;

    public ShapeGroupContentsListener(BannerViewComponent bannerViewComponent) {
        this.source = bannerViewComponent;
    }
}
