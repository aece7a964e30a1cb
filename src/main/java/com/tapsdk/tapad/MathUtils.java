/*
 * Reads the display metrics once, at class load, and uses them for the screen size and for dp
 * conversion.
 */
package com.tapsdk.tapad;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Sizes against the display. */
public final class MathUtils {
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    public static final int screenWidth = METRICS.widthPixels;
    public static final int screenHeight = METRICS.heightPixels;

    private MathUtils() {}

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 8 dp at density 2.75 gives 22.
        return Math.round(dp * METRICS.density);
    }

    /** A layout scale; one that is not positive means no scaling. */
    public static float normalize(float scale) {
        // Zero and negative scales become 1, e.g. -0.5 gives 1.
        return scale > 0 ? scale : 1f;
    }
}
