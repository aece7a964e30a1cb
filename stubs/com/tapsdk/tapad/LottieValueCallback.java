// Stand-in for an animation engine piece (a callback that overrides an animated value); plain stand-in.
package com.tapsdk.tapad;

public class LottieValueCallback<T> {
}
