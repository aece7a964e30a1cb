package com.tapsdk.tapad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    public final AnimatedView target;

    public HideOnAnimationEndListener(AnimatedView view) {
        this.target = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 8 is View.GONE. The view is also hidden when the animation is cancelled, since
        // onAnimationEnd follows cancellation.
        this.target.view.setVisibility(8);
    }
}
