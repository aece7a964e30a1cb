package com.tapsdk.tapad;

import android.graphics.PointF;

public final class SplitPointAnimatable implements AnimatableValue<PointF, PointF> {
    public final FloatAnimatableValue xValue;

    public final FloatAnimatableValue yValue;

    public SplitPointAnimatable(FloatAnimatableValue floatAnimatableValue, FloatAnimatableValue floatAnimatableValue2) {
        this.xValue = floatAnimatableValue;
        this.yValue = floatAnimatableValue2;
    }

    @Override
    public final BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // x and y are animated independently. Each createAnimation must return a
        // FloatKeyframeAnimation, or the cast throws.
        return new PointFKeyframeAnimation((FloatKeyframeAnimation) xValue.createAnimation(), (FloatKeyframeAnimation) yValue.createAnimation());
    }
}
