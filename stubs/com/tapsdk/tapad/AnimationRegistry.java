// Stand-in for an animation engine piece (the base layer that owns a layer's animations); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimationRegistry {
    public final Matrix boundsMatrix = new Matrix();
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    /**
     * Both arguments are ignored here; Lottie's base layer keeps them and builds its transform.
     */
    public AnimationRegistry(LottieDrawable drawable, LayerModel layerModel) {
    }

    public abstract void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        outBounds.set(0, 0, 0, 0);
        boundsMatrix.set(parentMatrix);
    }

    public void resolveChildKeyPath(KeyPath keyPath, int depth, ArrayList<KeyPath> accumulator,
            KeyPath currentPartialKeyPath) {
    }

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        animations.add(animation);
    }
}
