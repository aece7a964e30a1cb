// Stand-in for an animation engine piece (an animatable opacity); plain stand-in.
package com.tapsdk.tapad;

public final class OpacityValue {
}
