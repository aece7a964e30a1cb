// Stand-in for an animation engine piece (a value animated over keyframes); plain stand-in.
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {

    public interface KeyframeAnimationListener {
        void onValueChanged();
    }

    private final List<KeyframeAnimationListener> listeners = new ArrayList<>();

    public void addUpdateListener(KeyframeAnimationListener listener) {
        listeners.add(listener);
    }

    public abstract A getValue();
}
