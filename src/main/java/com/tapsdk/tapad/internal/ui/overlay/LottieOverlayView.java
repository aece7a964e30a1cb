/*
 * An empty frame for an overlay, reachable from a page through Controller and Holder; dismiss
 * fades it to transparent over 200 ms and then sets it GONE, so it takes no layout space and gets
 * no touches.
 */
package com.tapsdk.tapad.internal.ui.overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A guide animation laid over an ad's video, taken away when it is no longer wanted. */
public final class LottieOverlayView extends FrameLayout {
    public enum DismissMode {
        /** The page ended what the overlay guided: it fades out. */
        AUTO_DISMISS
    }

    /** What a page keeps of its overlay. */
    public static final class Controller {
        public Holder overlayHolder;
    }

    public static final class Holder {
        public LottieOverlayView overlayView;
    }

    public LottieOverlayView(Context context) {
        super(context);
    }

    public void dismiss(DismissMode mode) {
        animate().alpha(0f).setDuration(200).withEndAction(() -> setVisibility(View.GONE)).start();
    }
}
