/*
 * Runs a transformer on its input and writes the outcome into a FutureResult, choosing between the
 * two AsyncTasks helpers by mode.
 */
package com.tapsdk.tapad;

import java.util.concurrent.Callable;

/** Applies a transformer to an input and stores the outcome in a FutureResult. */
public final class CallbackTask implements Callable {
    public final int mode;
    public final AsyncTasks.Transformer transformer;
    public final Object input;
    public final AsyncTasks.FutureResult resultHolder;

    public CallbackTask(AsyncTasks.Transformer transformer, Object input, AsyncTasks.FutureResult resultHolder, int mode) {
        this.mode = mode;
        this.transformer = transformer;
        this.input = input;
        this.resultHolder = resultHolder;
    }

    @Override
    public final Object call() {
        // Mode 0 (IO pool) calls applyAndSet and any other value calls applyAndNotify. Both
        // complete the holder and rethrow failures into the pool's Future.
        switch (this.mode) {
            case 0:
                return AsyncTasks.applyAndSet(this.transformer, this.input, this.resultHolder);
            default:
                return AsyncTasks.applyAndNotify(this.transformer, this.input, this.resultHolder);
        }
    }
}
