/*
 * A Glide BitmapTransformation that shrinks the source by the sampling factor into a pooled
 * bitmap. It then blurs the pixel array with two box passes, rows first and then columns.
 * Equality, hash and disk cache key all depend on radius and sampling, so Glide caches each
 * setting separately.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs an image for Glide: it is scaled down by sampling, then box-blurred with radius across
 * and down.
 */
public final class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.tapsdk.tapad.BlurTransformation";

    public final int radius;
    public final int sampling;

    public BlurTransformation(int radius, int sampling, Context context) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // sampling is a divisor and must be positive. For example, 1080×1920 with sampling 4 gives
        // 270×480, and a tiny image still gets at least 1×1. The result keeps this reduced size,
        // not outWidth×outHeight.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the small bitmap, and the
        // filter flag smooths the reduction.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass walks rows, with pixels 1 apart and rows width apart. The second walks
        // columns of the row-blurred result, which together gives a separable box blur.
        blur(pixels, width, height, 1, width);
        blur(pixels, height, width, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass over lines of length n, count lines, step apart within a line, lineStep between lines. */
    private void blur(int[] pixels, int n, int count, int step, int lineStep) {
        int[] line = new int[n];
        for (int l = 0; l < count; l++) {
            int start = l * lineStep;
            // Each line is copied first, so the averages read original values rather than ones
            // already written in this pass.
            for (int i = 0; i < n; i++) line[i] = pixels[start + i * step];
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, taken = 0;
                // The window is clipped at the line ends: with radius 2, the first pixel averages
                // 3 values and an inner pixel averages 5. taken is never 0, since i itself is
                // always in range.
                for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++, taken++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pixels[start + i * step] = (a / taken) << 24 | (r / taken) << 16 | (g / taken) << 8 | b / taken;
            }
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "/" + sampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }
}
