// Stand-in for an animation engine piece (a parsed value that builds its animation); plain stand-in.
package com.tapsdk.tapad;

public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> createAnimation();
}
