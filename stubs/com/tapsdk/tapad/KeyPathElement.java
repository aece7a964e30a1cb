// Stand-in for an animation engine piece (content that key paths can reach); plain stand-in.
package com.tapsdk.tapad;

import java.util.ArrayList;

public interface KeyPathElement {
    void resolveKeyPath(KeyPath keyPath, int depth, ArrayList<KeyPath> accumulator, KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, LottieValueCallback<T> callback);
}
