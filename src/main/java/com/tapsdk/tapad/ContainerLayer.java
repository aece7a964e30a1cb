/*
 * Layer whose shapes live in one content group named "__container", built from the layer model's
 * shapes; drawing, bounds and key-path resolution are all handed to that group.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

public final class ContainerLayer extends AnimationRegistry {

    public final ShapeGroupContent contentGroup;

    public ContainerLayer(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        Segment containerShapeGroup =
                new Segment("__container", layerModel.getShapes());
        contentGroup =
                new ShapeGroupContent(lottieDrawable, this, containerShapeGroup);
        contentGroup.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        contentGroup.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        // Order matters: the superclass call runs before the group measures itself against the
        // inherited boundsMatrix instead of parentMatrix.
        super.getBounds(outBounds, parentMatrix);
        contentGroup.getBounds(outBounds, boundsMatrix);
    }

    @Override
    public void resolveChildKeyPath(KeyPath keyPath, int depth, ArrayList<KeyPath> accumulator,
            KeyPath currentPartialKeyPath) {
        // Key paths below this layer are matched against the group's contents at the same depth.
        contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }
}
