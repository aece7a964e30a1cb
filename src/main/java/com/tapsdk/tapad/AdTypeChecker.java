/*
 * Decides from an ad's material whether a landscape page plays its video.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.VideoInfo;

/** What an ad's material asks of its page. */
public final class AdTypeChecker {
    private AdTypeChecker() {}

    /**
     * Whether the landscape info panel plays the ad's video: a video wider than high does not fit
     * the 9:16 video panel.
     */
    public static boolean shouldShowPlayer(AdInfo adInfo) {
        // No material or no videos means no player. videoInfoList must be non-null whenever
        // materialInfo is.
        if (adInfo.materialInfo == null || adInfo.materialInfo.videoInfoList.isEmpty()) {
            return false;
        }
        VideoInfo video = adInfo.materialInfo.videoInfoList.get(0);
        // Only the first video counts: 1280×720 gives true, while 720×1280 or a square video gives
        // false.
        return video.width > video.height;
    }
}
