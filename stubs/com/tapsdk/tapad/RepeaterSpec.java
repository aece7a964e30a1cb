// Stand-in for an animation engine piece (a repeater model: count, offset, scale, rotation); plain stand-in.
package com.tapsdk.tapad;

public final class RepeaterSpec {
    /**
     * A fixed int here; Lottie's repeater model animates its copy count.
     */
    public final int count;
    public final FloatAnimatableValue offset;
    public final FloatAnimatableValue scale;
    public final FloatAnimatableValue rotation;

    public RepeaterSpec(int count, FloatAnimatableValue offset, FloatAnimatableValue scale, FloatAnimatableValue rotation) {
        this.count = count;
        this.offset = offset;
        this.scale = scale;
        this.rotation = rotation;
    }

    public int getCount() {
        return count;
    }

    public FloatAnimatableValue getOffset() {
        return offset;
    }

    public FloatAnimatableValue getScale() {
        return scale;
    }

    public FloatAnimatableValue getRotation() {
        return rotation;
    }
}
