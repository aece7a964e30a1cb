package com.tapsdk.tapad;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/** Glide request options of the module's images. */
public final class ImageOptions {
    public static final ImageOptions DEFAULT = new ImageOptions();

    /** New options that transform the loaded bitmap. */
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return RequestOptions.bitmapTransform(transformation);
    }
}
