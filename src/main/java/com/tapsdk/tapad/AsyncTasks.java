/*
 * Wraps work submitted to ThreadPools in ChainedTask handles that can either be awaited on the
 * calling thread or have their outcome handed to a ResultCallback on the Android main thread.
 * runAsync submits a Callable to the network pool. chain waits for a first Future on the
 * single-thread executor, then passes the result through awaitAndDispatch and CallbackTask to a
 * pool, where the transformer fills a FutureResult that the returned ChainedTask waits on.
 * FutureResult is a one-shot, lock-guarded slot: the first value or error stored wins and later
 * ones are ignored.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Async task helpers built on the shared thread pools.
 */
public final class AsyncTasks {

    /**
     * Simple transformer interface for async pipelines.
     */
    public interface Transformer<T, R> {
        R apply(T input);
    }

    /**
     * One worker thread runs both the blocking waits started by chain and the callback deliveries
     * started by deliverToAsync, one after another in submission order. A long wait therefore
     * holds up every delivery queued behind it.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new ThreadFactorySelector(3));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailure(Exception e);
    }

    // ------- Task Wrapper -------

    /**
     * Wrapper for a future with callback delivery.
     */
    public static final class ChainedTask<T> {
        /**
         * Either a pool Future from runAsync or a FutureResult from chain.
         */
        public final Future<T> future;
        /**
         * Checked before blocking in await and again before any callback fires. Once it is true,
         * await throws IllegalStateException and deliverTo drops both outcomes.
         */
        public final AtomicBoolean cancelled = new AtomicBoolean(false);

        public ChainedTask(Future<T> future) {
            this.future = future;
        }

        /** Await result (blocking). */
        public final T await() throws Exception {
            // Cancellation is only checked here, before blocking; it does not interrupt a wait
            // already in progress.
            if (cancelled.get()) {
                throw new IllegalStateException("Task was cancelled");
            }
            try {
                return future.get();
            } catch (ExecutionException e) {
                // Unwraps the ExecutionException so callers see the task's own exception. A cause
                // that is an Error or another non-Exception Throwable is wrapped in a plain
                // Exception.
                Throwable cause = e.getCause();
                if (cause instanceof Exception) throw (Exception) cause;
                throw new Exception(cause);
            }
        }

        /** Deliver result to callback on main thread. */
        private void deliverTo(ResultCallback<T> callback) {
            try {
                T result = await();
                // Cancellation is re-read after await returns, so cancelling during the wait
                // suppresses the callback. A null callback is tolerated here.
                if (!cancelled.get() && callback != null) {
                    Runnable r = () -> callback.onSuccess(result);
                    // Runs inline when already on the main thread; otherwise, as on the executor
                    // thread that normally calls deliverTo, the callback is posted to the main
                    // looper.
                    if (Looper.myLooper() == Looper.getMainLooper()) r.run();
                    else mainHandler.post(r);
                }
            } catch (Exception e) {
                // A failure gets the same treatment: it is delivered only if not cancelled and the
                // callback is non-null.
                if (!cancelled.get() && callback != null) {
                    Runnable r = () -> callback.onFailure(e);
                    if (Looper.myLooper() == Looper.getMainLooper()) r.run();
                    else mainHandler.post(r);
                }
            }
        }

        /** Deliver result to callback asynchronously. */
        public final void deliverToAsync(ResultCallback<T> callback) {
            // When already cancelled, the failure is reported at once without using the executor.
            // Here the callback must be non-null, because the runnable calls it unconditionally.
            if (cancelled.get()) {
                Runnable r = () -> callback.onFailure(new IllegalStateException("Task was cancelled"));
                if (Looper.myLooper() == Looper.getMainLooper()) r.run();
                else mainHandler.post(r);
                return;
            }
            executor.execute(() -> deliverTo(callback));
        }
    }

    // ------- Future companion methods -------

    /**
     * Run a callable on the network pool and return a ChainedTask for awaiting or callback delivery.
     */
    public static <T> ChainedTask<T> runAsync(Callable<T> task) {
        // A rejected submission comes back as an already-cancelled Future, so await then throws
        // CancellationException directly rather than an unwrapped cause.
        Future<T> future = ThreadPools.submitNetwork(task);
        return new ChainedTask<>(future);
    }

    /**
     * Chain async operations: wait for the first future, then transform its result.
     */
    public static <T, R> ChainedTask<R> chain(Future<T> first, Transformer<T, R> then) {
        FutureResult<R> resultHolder = new FutureResult<>();

        // Returns at once; awaitAndDispatch is called with onIoPool false, so the transformer
        // later runs on the network pool through CallbackTask mode 1.
        executor.execute(() -> awaitAndDispatch(first, false, then, resultHolder));

        return new ChainedTask<>(resultHolder);
    }

    /**
     * Used by CallbackTask mode 0. A runtime exception from the transformer is recorded only if
     * the holder is not yet done, then rethrown so the pool's own Future fails too.
     */
    public static <T, R> R applyAndSet(Transformer<T, R> transformer, T input, FutureResult<R> resultHolder) {
        try {
            R result = transformer.apply(input);
            resultHolder.setResult(result);
            return result;
        } catch (Exception e) {
            synchronized (resultHolder.lock) {
                if (!resultHolder.done) {
                    resultHolder.error = e;
                    resultHolder.done = true;
                    resultHolder.lock.notifyAll();
                }
            }
            throw e;
        }
    }

    /**
     * Same steps as applyAndSet; reached through CallbackTask's default branch, which
     * awaitAndDispatch selects with mode 1 for the network pool.
     */
    public static <T, R> R applyAndNotify(Transformer<T, R> transformer, T value, FutureResult<R> resultHolder) {
        try {
            R transformed = transformer.apply(value);
            resultHolder.setResult(transformed);
            return transformed;
        } catch (Exception e) {
            synchronized (resultHolder.lock) {
                if (!resultHolder.done) {
                    resultHolder.error = e;
                    resultHolder.done = true;
                    resultHolder.lock.notifyAll();
                }
            }
            throw e;
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    public static final class FutureResult<V> implements Future<V> {
        public volatile V value;
        public volatile Exception error;
        public volatile boolean done = false;
        public final Object lock = new Object();

        /**
         * Only the first call, or the first recorded error, takes effect; notifyAll wakes every
         * waiter in get.
         */
        public final void setResult(V result) {
            synchronized (lock) {
                if (!done) {
                    this.value = result;
                    this.done = true;
                    lock.notifyAll();
                }
            }
        }

        @Override public final boolean cancel(boolean mayInterruptIfRunning) { return false; }
        @Override public final boolean isCancelled() { return false; }
        @Override public final boolean isDone() { return done; }

        @Override
        public final V get() throws InterruptedException, ExecutionException {
            synchronized (lock) {
                // The loop re-checks done after each wakeup, so a spurious wakeup does not return
                // early.
                while (!done) {
                    lock.wait();
                }
                if (error != null) {
                    throw new ExecutionException(error);
                }
                return value;
            }
        }

        @Override
        public final V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            synchronized (lock) {
                // Waits once for the timeout converted to milliseconds; if done is still false
                // afterwards, the call ends in TimeoutException.
                if (!done) {
                    lock.wait(unit.toMillis(timeout));
                }
                if (!done) {
                    throw new TimeoutException();
                }
                if (error != null) {
                    throw new ExecutionException(error);
                }
                return value;
            }
        }
    }

    /**
     * Waits for the source future, then runs the transformer on the IO pool or the network pool.
     */
    public static <T, R> void awaitAndDispatch(Future<T> source, boolean onIoPool, Transformer<T, R> transformer, FutureResult<R> resultHolder) {
        try {
            // Blocks the calling thread, which is the single executor thread when called from
            // chain. A failure of the source or an interrupt is stored as the holder's error.
            T value = source.get();
            if (!onIoPool) {
                // The mode argument picks CallbackTask's branch: 1 leads to applyAndNotify on the
                // network pool and 0 to applyAndSet on the IO pool.
                ThreadPools.submitNetwork(new CallbackTask(transformer, value, resultHolder, 1));
                return;
            }
            ThreadPools.submitIo(new CallbackTask(transformer, value, resultHolder, 0));
        } catch (Exception e) {
            synchronized (resultHolder.lock) {
                if (!resultHolder.done) {
                    resultHolder.error = e;
                    resultHolder.done = true;
                    resultHolder.lock.notifyAll();
                }
            }
        }
    }

    /**
     * Returns an unstarted daemon thread named TapAd-Callback; the caller must start it.
     */
    public static Thread newCallbackThread(Runnable r) {
        Thread t = new Thread(r, "TapAd-Callback");
        t.setDaemon(true);
        return t;
    }
}
