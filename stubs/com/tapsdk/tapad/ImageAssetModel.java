// Stand-in for an animation engine piece (an image asset of a composition); plain stand-in.
package com.tapsdk.tapad;

public final class ImageAssetModel {
}
