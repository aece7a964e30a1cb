package com.tapsdk.tapad;

/**
 * Keeps re-queuing itself on owner.e with the same index until owner.b is set, then applies the
 * index once.
 */
public final class RetryRunnable implements gb.e_2 {
    public final gb owner;
    public final int index;

    public RetryRunnable(gb owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        gb drawable = owner;
        int targetIndex = index;
        if (drawable.b == null) {
            // 尚未就绪时稍后重试
            drawable.e.add(new RetryRunnable(drawable, targetIndex));
        } else {
            ProgressTracker progressTracker = drawable.c;
            // The current minimum is kept, truncated to int, and only the upper bound becomes the
            // index.
            progressTracker.setRange((int) progressTracker.minValue, targetIndex);
        }
    }
}
