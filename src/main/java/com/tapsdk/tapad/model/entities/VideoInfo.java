/*
 * Immutable copy of an ad response's video entry: url, optional cover, duration, size and expiry.
 */
package com.tapsdk.tapad.model.entities;

public final class VideoInfo {
    public final String videoUrl;
    public final ImageInfo coverImage;
    /** Seconds. */
    public final int duration;
    public final int width;
    public final int height;
    /** Seconds since the epoch; -1 means never. */
    public final long expireTime;

    public VideoInfo(TapAdResp.Video video) {
        this.videoUrl = video.getUrl();
        // As with the app icon, the cover is optional and stays null when the response has none.
        this.coverImage = video.hasCover() ? new ImageInfo(video.getCover()) : null;
        this.duration = video.getDuration();
        this.width = video.getWidth();
        this.height = video.getHeight();
        this.expireTime = video.getExpireTime();
    }
}
