/*
 * Immutable copy of an ad response's image entry: its url, width and height, as given.
 */
package com.tapsdk.tapad.model.entities;

public final class ImageInfo {
    public final String imageUrl;
    public final int width;
    public final int height;

    public ImageInfo(TapAdResp.Image image) {
        this.imageUrl = image.getUrl();
        this.width = image.getWidth();
        this.height = image.getHeight();
    }
}
