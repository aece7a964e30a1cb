// Stand-in for an animation engine piece (an animatable float); plain stand-in.
package com.tapsdk.tapad;

public final class FloatAnimatableValue implements AnimatableValue<Float, Float> {
    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation();
    }
}
