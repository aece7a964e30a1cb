package com.tapsdk.tapad;

/**
 * Keeps re-queuing itself on owner.lazyCompositionTasks with the same index until owner.composition
 * is set, then applies the index once.
 */
public final class RetryRunnable implements LottieDrawable.LazyCompositionTask {
    public final LottieDrawable owner;
    public final int index;

    public RetryRunnable(LottieDrawable owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        LottieDrawable drawable = owner;
        int targetIndex = index;
        if (drawable.composition == null) {
            // 尚未就绪时稍后重试
            drawable.lazyCompositionTasks.add(new RetryRunnable(drawable, targetIndex));
        } else {
            ProgressTracker progressTracker = drawable.progressTracker;
            // The current minimum is kept, truncated to int, and only the upper bound becomes the
            // index.
            progressTracker.setRange((int) progressTracker.minValue, targetIndex);
        }
    }
}
