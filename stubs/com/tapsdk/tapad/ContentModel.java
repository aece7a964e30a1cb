// Stand-in for an animation engine piece (a shape model that builds its content); plain stand-in.
package com.tapsdk.tapad;

public interface ContentModel {
    Content toContent(LottieDrawable drawable, AnimationRegistry layer);
}
