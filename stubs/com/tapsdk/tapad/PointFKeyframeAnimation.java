// Stand-in for an animation engine piece (a point animated as separate x and y); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.PointF;

public final class PointFKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    private final FloatKeyframeAnimation x;
    private final FloatKeyframeAnimation y;

    public PointFKeyframeAnimation(FloatKeyframeAnimation x, FloatKeyframeAnimation y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public PointF getValue() {
        return new PointF(x.getValue(), y.getValue());
    }
}
