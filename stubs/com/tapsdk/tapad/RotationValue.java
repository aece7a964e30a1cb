// Stand-in for an animation engine piece (an animatable transform value); plain stand-in.
package com.tapsdk.tapad;

public final class RotationValue {
}
