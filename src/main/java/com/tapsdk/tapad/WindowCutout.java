/*
 * Sets a window field that exists only from Android 9 (API 28); callers must check the SDK level
 * before calling, since older platforms have no such field.
 */
package com.tapsdk.tapad;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

/** A window setting of API 28 kept out of its callers. */
public final class WindowCutout {
    private WindowCutout() {}

    /** Lets the window lay out into the display cutout along the short edges. */
    @TargetApi(Build.VERSION_CODES.P)
    public static void useShortEdges(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
