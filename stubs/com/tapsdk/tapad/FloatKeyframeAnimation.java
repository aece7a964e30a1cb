// Stand-in for an animation engine piece (a float keyframe animation); plain stand-in.
package com.tapsdk.tapad;

public final class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {
    @Override
    public Float getValue() {
        return 0f;
    }
}
