// Stand-in for an animation engine piece (a point keyframe animation); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.PointF;

import java.util.List;

public final class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
    }

    @Override
    public PointF getValue() {
        return new PointF();
    }
}
