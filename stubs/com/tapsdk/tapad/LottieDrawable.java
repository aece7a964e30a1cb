// Stand-in for an animation engine piece (the drawable that plays a composition); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class LottieDrawable extends Drawable {

    /** Work that waits until a composition is set. */
    public interface LazyCompositionTask {
        void run();
    }

    public AnimationComposition composition;
    public final ProgressTracker progressTracker = new ProgressTracker();
    public final ArrayList<LazyCompositionTask> lazyCompositionTasks = new ArrayList<>();

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
