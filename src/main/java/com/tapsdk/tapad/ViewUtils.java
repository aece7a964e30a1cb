/*
 * Holds a check for whether an ad carries material to display.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class ViewUtils {
    private ViewUtils() {}

    /** Whether a view has an ad with material to show. */
    public static boolean isValid(AdInfo adInfo) {
        // False for a null ad as well as for one without material.
        return adInfo != null && adInfo.materialInfo != null;
    }
}
