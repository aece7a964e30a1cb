/*
 * Measures the surface so the video's aspect ratio fits inside the given size, shrinking one side.
 * The size comes from setVideoSize.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.view.SurfaceView;

/** A surface for a video that keeps the video's aspect ratio inside the space it is given. */
public final class VideoSurfaceView extends SurfaceView {
    public int videoWidth;
    public int videoHeight;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Makes the surface buffer match the video's own size; the view's size is set in
        // onMeasure.
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a video size is known, the measured size is the one the parent allows.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // The products are done in long so large sizes cannot overflow int. For example, a
            // 1920x1080 video in 1080x1920: 1920·1920 > 1080·1080.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                // Continuing the example, the height becomes 1080·1080/1920 = 607 (truncated),
                // giving 1080x607. A 1080x1920 video in 1080x1000 goes to the else branch instead:
                // width 1000·1080/1920 = 562.
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
