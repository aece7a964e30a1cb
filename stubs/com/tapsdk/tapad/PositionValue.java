// Stand-in for an animation engine piece (an animatable position); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.PointF;

import java.util.Collections;

public final class PositionValue implements AnimatableValue<PointF, PointF> {
    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation(Collections.<Keyframe<PointF>>emptyList());
    }
}
