/*
 * Scales a view uniformly by one factor, setting the pivot first so the scaling grows from the
 * chosen point.
 */
package com.tapsdk.tapad;

import android.view.View;

/** Scales a view by a fixed factor, about its top-left corner or its centre. */
public final class ViewScaler implements ViewScaleUpdater {
    public final float scale;
    public final boolean fromTopLeft;

    public ViewScaler(float scale, boolean fromTopLeft) {
        this.scale = scale;
        this.fromTopLeft = fromTopLeft;
    }

    public void apply(View view) {
        // The centre pivot uses the current size, e.g. a 200 px wide view pivots at x 100; before
        // layout the size is 0, so the pivot is the corner.
        view.setPivotX(fromTopLeft ? 0f : view.getWidth() / 2f);
        view.setPivotY(fromTopLeft ? 0f : view.getHeight() / 2f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public void update(View view) {
        apply(view);
    }
}
