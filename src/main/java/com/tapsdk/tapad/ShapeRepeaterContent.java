/*
 * Repeater node that builds offset, scale and rotation animations from its spec and registers
 * them. Value changes from any of the three are forwarded to its own listener list. It keeps the
 * repeat count, implements no drawing interface, and ignores the contents given to setContents.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;

public final class ShapeRepeaterContent implements Content, BaseKeyframeAnimation.KeyframeAnimationListener {
    public final FloatKeyframeAnimation rotationAnimation;
    /**
     * Untyped list; each entry is cast to KeyframeAnimationListener when notified, so an entry of
     * any other type fails on the next value change.
     */
    public final ArrayList
            listeners = new ArrayList();
    public final int count;

    public final FloatKeyframeAnimation scaleAnimation;

    public final FloatKeyframeAnimation offsetAnimation;

    /**
     * Each animation is created, cast to FloatKeyframeAnimation, registered and subscribed, which
     * requires the spec's values to produce float keyframe animations.
     */
    public ShapeRepeaterContent(AnimationRegistry animationRegistry, RepeaterSpec repeaterSpec) {
        count = repeaterSpec.getCount();
        BaseKeyframeAnimation<Float, Float> offset = repeaterSpec.getOffset().createAnimation();
        offsetAnimation = (FloatKeyframeAnimation) offset;
        BaseKeyframeAnimation<Float, Float> scale = repeaterSpec.getScale().createAnimation();
        scaleAnimation = (FloatKeyframeAnimation) scale;
        BaseKeyframeAnimation<Float, Float> rotation = repeaterSpec.getRotation().createAnimation();
        rotationAnimation = (FloatKeyframeAnimation) rotation;
        animationRegistry.addAnimation(offset);
        animationRegistry.addAnimation(scale);
        animationRegistry.addAnimation(rotation);
        offset.addUpdateListener(this);
        scale.addUpdateListener(this);
        rotation.addUpdateListener(this);
    }

    @Override
    public final void onValueChanged() {
        // Runs for a change in any of the three animations and notifies every listener once, in
        // insertion order.
        for (int i = 0; i < listeners.size(); i++) {
            ((BaseKeyframeAnimation.KeyframeAnimationListener) listeners.get(i)).onValueChanged();
        }
    }

    @Override
    public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }
}
