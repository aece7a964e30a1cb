package com.tapsdk.tapad;

import android.view.View;
import android.widget.FrameLayout;

/** Hands each layout change of a root to its LayoutChangeListener. */
public final class LayoutChangeAdapter implements View.OnLayoutChangeListener {
    public final LayoutChangeListener listener;

    public LayoutChangeAdapter(LayoutChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        listener.apply((FrameLayout) v);
    }
}
