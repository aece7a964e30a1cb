package com.tapsdk.tapad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    public final AnimatedView target;

    public HideOnAnimationEndListener(AnimatedView target) {
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The view is also hidden when the animation is cancelled, since
        // onAnimationEnd follows cancellation.
        this.target.view.setVisibility(View.GONE);
    }
}
