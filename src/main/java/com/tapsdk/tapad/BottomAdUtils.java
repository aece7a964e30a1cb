/*
 * A text bar is wanted only for an ad whose material has a non-empty title; a null ad or null
 * material gives false.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Whether a banner shows the ad's text bar under its image. */
public final class BottomAdUtils {
    private BottomAdUtils() {}

    public static boolean hasBottomAd(AdInfo adInfo) {
        return adInfo != null && adInfo.materialInfo != null
                && adInfo.materialInfo.title != null && !adInfo.materialInfo.title.isEmpty();
    }
}
