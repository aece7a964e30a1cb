/*
 * Keeps a rounded-rectangle path matching the view's size and clips the canvas to it before the
 * image is drawn.
 */
package com.taptap.sdk.components.androidx.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taptap.sdk.components.androidx.R;

/**
 * An ImageView whose picture is clipped to rounded corners of the radius given by the
 * roundedCornerRadius attribute (0: square corners).
 */
public class RoundedImageView extends ImageView {
    /**
     * Rebuilt only when the size changes, so drawing reuses it without allocating.
     */
    private final Path clip = new Path();
    private final float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // getDimension converts the attribute's dimension to pixels; without the attribute the
        // radius is 0.
        radius = a.getDimension(R.styleable.RoundedImageView_roundedCornerRadius, 0f);
        // A TypedArray must be recycled once it has been read.
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // The rectangle spans the whole view, padding included.
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only onDraw is clipped, so a background the view draws before onDraw keeps square
        // corners.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
