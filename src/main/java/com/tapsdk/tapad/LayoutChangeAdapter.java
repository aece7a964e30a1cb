/*
 * Re-runs the fitter's apply on the root after every layout pass. Because of the cast, it must
 * only be attached to a FrameLayout, or each change throws a ClassCastException.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.widget.FrameLayout;

/** Hands each layout change of a root to its ChildWidthFitter. */
public final class LayoutChangeAdapter implements View.OnLayoutChangeListener {
    public final ChildWidthFitter fitter;

    public LayoutChangeAdapter(ChildWidthFitter fitter) {
        this.fitter = fitter;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fitter.apply((FrameLayout) v);
    }
}
