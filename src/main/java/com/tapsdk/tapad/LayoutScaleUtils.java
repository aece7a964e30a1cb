/*
 * Fits or scales a view tree once right away, then again on later layout changes through layout
 * change listeners attached to the root view.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class LayoutScaleUtils {

    public static void addLayoutChangeHandler(FrameLayout rootView) {
        ChildWidthFitter fitter = new ChildWidthFitter();
        fitter.apply(rootView);
        // 监听布局变化
        rootView.addOnLayoutChangeListener(new LayoutChangeAdapter(fitter));
    }

    /**
     * The scale is normalized first and applied at once to any view. Only a ViewGroup is kept in
     * step on later layouts, so a plain View is scaled just this one time.
     */
    public static void setViewScale(View view, float layoutScale) {
        layoutScale = MathUtils.normalize(layoutScale);
        final ViewScaleUpdater scaler = new ViewScaler(layoutScale, true);
        ((ViewScaler) scaler).apply(view);

        if (view instanceof ViewGroup) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 仅在宽高变化时重新应用
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                        scaler.update(view);
                    }
                }
            });
        }
    }
}
