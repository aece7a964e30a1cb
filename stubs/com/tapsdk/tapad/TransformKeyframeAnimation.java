// Stand-in for an animation engine piece (the animated transform of a group); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.Matrix;

public final class TransformKeyframeAnimation {
    /** Opacity in percent; the stand-in stays fully opaque. */
    public final BaseKeyframeAnimation<Integer, Integer> opacity = new BaseKeyframeAnimation<Integer, Integer>() {
        @Override
        public Integer getValue() {
            return 100;
        }
    };
    private final Matrix matrix = new Matrix();

    public TransformKeyframeAnimation(TransformContent transform) {
    }

    public void addTo(AnimationRegistry layer) {
        layer.addAnimation(opacity);
    }

    public void addUpdateListener(BaseKeyframeAnimation.KeyframeAnimationListener listener) {
        opacity.addUpdateListener(listener);
    }

    /** The identity: the stand-in neither moves, scales nor turns. */
    public Matrix getMatrix() {
        return matrix;
    }

    public <T> void applyValueCallback(T property, LottieValueCallback<T> callback) {
    }
}
