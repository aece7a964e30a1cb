/*
 * Shrinks each wider child by the root width over the child width. For example, a root of 360 px
 * and a child of 720 px give 0.5. Narrower children stay at 1, and children not yet laid out are
 * skipped.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.widget.FrameLayout;

/** Scales the children of a root down, about their top-left corner, so that they fit its width. */
public final class ChildWidthFitter {
    public void apply(FrameLayout root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getWidth() > 0 && root.getWidth() > 0) {
                new ViewScaler(Math.min(1f, (float) root.getWidth() / child.getWidth()), true).apply(child);
            }
        }
    }
}
