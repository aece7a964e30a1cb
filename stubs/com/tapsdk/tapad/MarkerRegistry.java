// Stand-in for an animation engine piece (the render-time tracker of a composition); plain stand-in.
package com.tapsdk.tapad;

public final class MarkerRegistry {
}
