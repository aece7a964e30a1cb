// Stand-in for an animation engine piece (the frame animator and its min/max frame); plain stand-in.
package com.tapsdk.tapad;

public final class ProgressTracker {
    public float minValue;
    public float maxValue;

    public void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
    }
}
