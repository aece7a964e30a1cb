// Stand-in for an animation engine piece (the content an ellipse shape draws); plain stand-in.
package com.tapsdk.tapad;

import java.util.List;

public final class ShapeContent implements Content {
    public ShapeContent(LottieDrawable drawable, AnimationRegistry layer, ShapeContentDefinition shape) {
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }
}
