package androidx.emoji2.text;

import android.annotation.TargetApi;
import android.view.WindowManager;

/** A window setting of API 28 kept out of its callers. */
public final class b_2 {
    private b_2() {}

    /** Lets the window lay out into the display cutout along the short edges. */
    @TargetApi(28)
    public static void u(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
