// Stand-in for an animation engine piece (one keyframe of an animated value); plain stand-in.
package com.tapsdk.tapad;

public final class Keyframe<T> {
}
