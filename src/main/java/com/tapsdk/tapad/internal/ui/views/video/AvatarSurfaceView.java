/*
 * bindAd reads the app icon URL and runs the file load on the IO pool. The result is posted to the
 * main thread, where showAvatar decodes and shows it. The playing flag decides whether the pulse
 * starts once the image is there, and pause/resume calls made before loading only change that
 * flag. The pulse grows the image to 1.1x and back, telling pulseListener when it starts and ends.
 * release drops both listeners before cancelling, so late results and the end event of the cancel
 * reach no one.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tapsdk.tapad.FileCallback;
import com.tapsdk.tapad.FileResourceLoader;
import com.tapsdk.tapad.TaskRunnable;
import com.tapsdk.tapad.ThreadPools;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;


/**
 * The advertised app's avatar: its icon, loaded into a cache file, then shown with a short pulse.
 * The pulse tells its listener when it plays and when it completes.
 */
public final class AvatarSurfaceView extends ImageView {
    public interface AvatarLoadListener {
        void onLoaded();

        void onEmpty();
    }

    public interface PulseListener {
        void onPulsePlayed();

        void onPulseCompleted();
    }

    /**
     * Set by bindAd, and read by loadAvatarFile, so loadAvatarFile must run after bindAd.
     */
    public String avatarUrl;
    public AvatarLoadListener loadListener;
    public PulseListener pulseListener;
    /**
     * True once a bitmap has been shown. resumeAnimation starts nothing before that.
     */
    public boolean loaded;
    /** Whether the pulse should play once the avatar is there. */
    public boolean playing;
    /**
     * Created by the first startAnimation; cleared by release.
     */
    public ValueAnimator animator;

    public AvatarSurfaceView(Context context) {
        super(context);
    }

    public AvatarSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the app's icon; listener (may be null) hears whether there is one to show. */
    public void bindAd(Activity activity, AdInfo adInfo, AvatarLoadListener listener, boolean autoPlay) {
        loadListener = listener;
        // Recorded before loading, so showAvatar knows later whether to start the pulse right
        // away.
        playing = autoPlay;
        avatarUrl = adInfo.appInfo != null && adInfo.appInfo.appIconImage != null ? adInfo.appInfo.appIconImage.imageUrl : null;
        // With no icon URL the listener hears onEmpty at once and no file is loaded.
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            if (listener != null) listener.onEmpty();
            return;
        }
        // The cache file name is taken from the URL's hash code in hex, so the same URL always
        // maps to the same file.
        final File file = new File(activity.getCacheDir(), "tapad_avatar_" + Integer.toHexString(avatarUrl.hashCode()));
        final FileCallback callback = new FileCallback() {
            @Override
            public void onSuccess(File loadedFile) {
                // Decoding and setting the bitmap happen on the main thread, after the IO work is
                // done.
                ThreadPools.postToMain(() -> showAvatar(loadedFile));
            }

            @Override
            public void onFailure(Throwable error) {
                ThreadPools.postToMain(() -> {
                    // The field is read here instead of the argument, so after release clears it a
                    // late failure reports to no one.
                    if (loadListener != null) loadListener.onEmpty();
                });
            }
        };
        // The load runs on the IO pool. TaskRunnable receives this view, the application context,
        // the callback and the target file.
        ThreadPools.executeIo(new TaskRunnable(this, activity.getApplicationContext(), callback, file, 1));
    }

    /** Fetches the view's avatar into file unless it is there already; runs off the main thread. */
    public static void loadAvatarFile(AvatarSurfaceView view, Context context, FileCallback callback, File file) {
        // Uses the URL stored by bindAd, so the view must have been bound first.
        FileResourceLoader.loadFile(context, view.avatarUrl, callback, file);
    }

    private void showAvatar(File file) {
        // Returns null when the file cannot be decoded, which is then reported as onEmpty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            if (loadListener != null) loadListener.onEmpty();
            return;
        }
        setImageBitmap(bitmap);
        loaded = true;
        if (loadListener != null) loadListener.onLoaded();
        // A pauseAnimation call before this point has cleared playing, so the pulse then waits for
        // resumeAnimation.
        if (playing) startAnimation();
    }

    private void startAnimation() {
        // With one reverse repeat, the scale goes 1 → 1.1 over 600 ms and back over another 600
        // ms, 1.2 s in all.
        animator = ValueAnimator.ofFloat(1f, 1.1f);
        animator.setDuration(600);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fires once when the pulse begins.
                if (pulseListener != null) pulseListener.onPulsePlayed();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd when the animator is cancelled, so this
                // can fire early.
                if (pulseListener != null) pulseListener.onPulseCompleted();
            }
        });
        animator.start();
    }

    public void pauseAnimation() {
        // Clearing the flag stops a load that has not finished from starting the pulse.
        playing = false;
        if (animator != null) animator.pause();
    }

    public void resumeAnimation() {
        playing = true;
        // Before the bitmap is shown this only records the wish; showAvatar then starts the pulse.
        if (!loaded) return;
        if (animator == null) {
            startAnimation();
        } else {
            animator.resume();
        }
    }

    public void release() {
        playing = false;
        // Both listeners are cleared before cancel, so the onAnimationEnd that cancel triggers
        // reaches no listener.
        loadListener = null;
        pulseListener = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
