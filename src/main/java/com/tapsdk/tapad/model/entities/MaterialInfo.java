/*
 * Immutable copy of an ad response's creative: type numbers, title, description, and every image,
 * video and html page wrapped in its own entity.
 */
package com.tapsdk.tapad.model.entities;

import java.util.ArrayList;
import java.util.List;

public final class MaterialInfo {
    /** A MaterialType ordinal. */
    public final int materialType;
    public final int videoType;
    public final String title;
    public final String description;
    public final List<ImageInfo> imageInfoList = new ArrayList<>();
    public final List<VideoInfo> videoInfoList = new ArrayList<>();
    public final List<HtmlInfo> htmlInfoList = new ArrayList<>();

    public MaterialInfo(TapAdResp.Material material) {
        this.materialType = material.getMaterialType();
        this.videoType = material.getVideoType();
        this.title = material.getTitle();
        this.description = material.getDescription();
        // The lists keep the response's order and are empty, never null, when there are none; the
        // pages read index 0, so those ads need at least one entry.
        for (TapAdResp.Image image : material.getImagesList()) imageInfoList.add(new ImageInfo(image));
        for (TapAdResp.Video video : material.getVideosList()) videoInfoList.add(new VideoInfo(video));
        for (TapAdResp.Html html : material.getHtmlsList()) htmlInfoList.add(new HtmlInfo(html));
    }
}
