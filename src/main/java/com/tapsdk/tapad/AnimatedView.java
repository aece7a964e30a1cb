/*
 * Wraps a view so that it fades to transparent over a given time. HideOnAnimationEndListener acts
 * when the fade ends.
 */
package com.tapsdk.tapad;

import android.view.View;

/** A view that fades out and is then gone. */
public final class AnimatedView {
    public final View view;

    public AnimatedView(View view) {
        this.view = view;
    }

    public void fadeOut(long durationMs) {
        view.animate().alpha(0f).setDuration(durationMs).setListener(new HideOnAnimationEndListener(this));
    }
}
