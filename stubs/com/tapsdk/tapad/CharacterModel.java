// Stand-in for an animation engine piece (a font of a composition); plain stand-in.
package com.tapsdk.tapad;

public final class CharacterModel {
}
