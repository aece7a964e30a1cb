// Stand-in for an animation engine piece (an animatable value over a keyframe list); plain stand-in.
package com.tapsdk.tapad;

import java.util.List;

public abstract class BaseAnimatableValue<V, O> implements AnimatableValue<V, O> {
    public final List<Keyframe<V>> keyframes;

    public BaseAnimatableValue(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public abstract BaseKeyframeAnimation<V, O> createAnimation();
}
