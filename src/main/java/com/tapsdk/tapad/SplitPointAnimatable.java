/*
 * Animatable point whose x and y come from two separate float values. Each createAnimation call
 * builds new animations for both axes and joins them in a point animation.
 */
package com.tapsdk.tapad;

import android.graphics.PointF;

public final class SplitPointAnimatable implements AnimatableValue<PointF, PointF> {
    public final FloatAnimatableValue xValue;

    public final FloatAnimatableValue yValue;

    public SplitPointAnimatable(FloatAnimatableValue xValue, FloatAnimatableValue yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    @Override
    public final BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointFKeyframeAnimation((FloatKeyframeAnimation) xValue.createAnimation(), (FloatKeyframeAnimation) yValue.createAnimation());
    }
}
