/*
 * Holds two bounded ThreadPoolExecutors, one for IO and one for network work, sized from the
 * processor count, with helpers to submit tasks, run code on the main thread and create named
 * threads. Each submission takes an id from a shared counter and runs inside a wrapper that
 * rethrows the task's exception, so it lands in the pool's Future. When a pool has all its threads
 * busy and its queue is full, the shared rejection handler counts the rejection per pool and
 * cancels a rejected Future instead of throwing. TaskRegistry and TrackedCallable let callers stop
 * main-thread callbacks for tasks they cancel.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared IO and network thread pools with fixed sizes.
 */
public final class ThreadPools {

    /**
     * Simple registry to track active callables for cancellation.
     */
    public static final class TaskRegistry {
        /**
         * Guarded by this registry's monitor through cancelAll.
         */
        public final ArrayList<TrackedCallable<?>> tasks = new ArrayList<>();
        public final ArrayList<Future<?>> futures = new ArrayList<>();

        /** Cancel all registered tasks and futures. */
        public final synchronized void cancelAll() {
            for (int i = 0, n = tasks.size(); i < n; i++) {
                TrackedCallable<?> t = tasks.get(i);
                // The flag is set before the future is cancelled, so a result already posted to
                // the main thread is still dropped by deliverResult's check.
                t.cancelled = true;
                if (t.future != null) t.future.cancel(true);
            }
            tasks.clear();

            for (int i = 0, n = futures.size(); i < n; i++) {
                futures.get(i).cancel(true);
            }
            futures.clear();
        }
    }

    /**
     * Wrapper that tracks a callable execution for cancellation.
     */
    public static final class TrackedCallable<T> {
        public final Callable<T> callable;
        public volatile boolean cancelled = false;
        /**
         * Stays null until start, which is why cancelAll skips null futures.
         */
        public Future<T> future;

        public TrackedCallable(Callable<T> callable) {
            this.callable = callable;
        }

        /** Start execution. */
        public final void start(ThreadPoolExecutor executor,
                          ThreadPoolCallback<T> callback) {
            int taskId = taskCounter.incrementAndGet();

            // The returned Future is kept so cancelAll can interrupt the running task.
            future = executor.submit(() -> runTask(taskId, callback));
        }

        private T runTask(int taskId, ThreadPoolCallback<T> callback) throws Exception {
            try {
                T result = callable.call();
                // Cancellation is checked here and again on the main thread, because it can happen
                // after posting but before the posted runnable runs.
                if (!cancelled && callback != null) {
                    postToMain(() -> deliverResult(taskId, callback, result));
                }
                return result;
            } catch (Exception e) {
                if (!cancelled && callback != null) {
                    postToMain(() -> deliverError(taskId, e, callback));
                }
                e.getMessage();
                throw e;
            }
        }

        private void deliverResult(int taskId, ThreadPoolCallback<T> callback, T result) {
            if (!cancelled) {
                callback.onSuccess(result);
            }
        }

        private void deliverError(int taskId, Exception e, ThreadPoolCallback<T> callback) {
            e.getMessage();
            if (!cancelled) {
                callback.onFailure(e);
            }
        }
    }

    @SuppressWarnings("unused")
    public interface ThreadPoolCallback<T> {
        void onSuccess(T result);
        void onFailure(Exception error);
    }

    /**
     * Worked sizes: with 8 CPUs the IO pool gets core 4, max 8 and queue 32, and the network pool
     * gets core 4, max 6 and queue 16. With 2 CPUs the IO pool gets 2, 4 and 16, and the network
     * pool gets 2, 4 and 8. Threads beyond the core count start only once the queue is full.
     */
    private static final int CPU = Runtime.getRuntime().availableProcessors();
    // IO pool sizes
    private static final int IO_CORE = Math.max(2, Math.min(CPU / 2, 4));
    private static final int IO_MAX = Math.max(4, Math.min(CPU, 8));
    private static final int IO_QUEUE_CAPACITY = Math.max(16, Math.min(CPU * 4, 32));

    // Network pool sizes
    private static final int NET_CORE = Math.max(2, Math.min(CPU / 2, 4));
    private static final int NET_MAX = Math.max(4, Math.min(CPU, 6));
    private static final int NET_QUEUE_CAPACITY = Math.max(8, Math.min(CPU * 2, 16));

    /**
     * Non-core threads that stay idle this long are ended.
     */
    private static final int KEEP_SECS = 60;

    /**
     * Shared by both pools and by TrackedCallable, so ids are unique across all submissions.
     */
    public static final AtomicInteger taskCounter = new AtomicInteger(0);

    // Task and rejection counters
    public static final AtomicLong ioTasks = new AtomicLong(0);
    public static final AtomicLong ioRejections = new AtomicLong(0);
    public static final AtomicLong netTasks = new AtomicLong(0);
    public static final AtomicLong netRejections = new AtomicLong(0);

    /**
     * The lambda reads the executor fields when it runs, after both pools exist. For submit, the
     * rejected runnable is a FutureTask, so its cancellation makes get throw
     * CancellationException. For execute, it is a plain runnable and is dropped after being
     * counted.
     */
    private static final RejectedExecutionHandler rejectionHandler = (r, executor) -> {
        String poolName = executor == ThreadPools.ioExecutor ? "IO" :
                          executor == ThreadPools.networkExecutor ? "Network" : "Unknown";

        if ("IO".equals(poolName)) ioRejections.incrementAndGet();
        else if ("Network".equals(poolName)) netRejections.incrementAndGet();

        ioRejections.get();
        netRejections.get();

        // Cancel if it's a Future
        if (r instanceof Future<?>) {
            ((Future<?>) r).cancel(false);
        }
    };

    /**
     * Every IO thread gets the same name, TapAd-IO, and is non-daemon.
     */
    public static final ThreadPoolExecutor ioExecutor =
            new ThreadPoolExecutor(
                IO_CORE, IO_MAX,
                KEEP_SECS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(IO_QUEUE_CAPACITY),
                threadFactory("TapAd-IO"),
                rejectionHandler
            );

    public static final ThreadPoolExecutor networkExecutor =
            new ThreadPoolExecutor(
                NET_CORE, NET_MAX,
                KEEP_SECS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(NET_QUEUE_CAPACITY),
                threadFactory("TapAd-Net"),
                rejectionHandler
            );

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static ThreadFactory threadFactory(final String name) {
        return runnable -> newThread(name, false, runnable);
    }

    /**
     * Execute a runnable on IO pool.
     */
    public static void executeIo(final Runnable task) {
        int taskId = taskCounter.incrementAndGet();

        // A rejected runnable here is not a Future, so the handler only counts it and the task
        // never runs.
        ioExecutor.execute(() -> {
            runSafely(taskId, task);
        });
    }

    /**
     * Submit a callable to IO pool.
     */
    @SuppressWarnings("unchecked")
    public static <T> void submitIo(final Callable<T> task) {
        ioTasks.incrementAndGet();
        final int taskId = taskCounter.incrementAndGet();
        ioTasks.get();
        ioExecutor.getQueue().size();

        // The Future is discarded, so the result and any exception reach the caller only through
        // the task's own side effects, such as CallbackTask filling its FutureResult.
        ioExecutor.submit(() -> callOnIo(taskId, task));
    }

    /**
     * Call a callable on IO pool and rethrow its exception.
     */
    public static <T> T callOnIo(int taskId, Callable<T> task) throws Exception {
        try {
            return task.call();
        } catch (Exception e) {
            e.getMessage();
            throw e;
        }
    }

    /**
     * Run a runnable and rethrow anything it throws.
     */
    public static void runSafely(int taskId, Runnable task) {
        // Catching Throwable and rethrowing it lets Errors and runtime exceptions propagate to the
        // pool worker unchanged.
        try {
            task.run();
        } catch (Throwable t) {
            t.getMessage();
            throw t;
        }
    }

    // ==================== Network Pool API ====================

    /** Submit a callable to network pool. */
    public static <T> Future<T> submitNetwork(Callable<T> task) {
        netTasks.incrementAndGet();
        final int taskId = taskCounter.incrementAndGet();
        netTasks.get();
        networkExecutor.getQueue().size();

        // Callers receive the pool's Future. After a rejection it is already cancelled, so get
        // throws CancellationException.
        return networkExecutor.submit(() -> callOnNetwork(taskId, task));
    }

    /** Call a callable on network pool and rethrow its exception. */
    public static <T> T callOnNetwork(int taskId, Callable<T> task) throws Exception {
        try {
            return task.call();
        } catch (Exception e) {
            e.getMessage();
            throw e;
        }
    }

    /**
     * Create a named thread.
     *
     * @param name Thread name
     * @param daemon Whether thread should be daemon
     * @param runnable Task to execute
     * @return the new, unstarted thread
     */
    public static Thread newThread(String name, boolean daemon, Runnable runnable) {
        // The thread is returned unstarted; the pools' thread factory passes false for daemon.
        Thread t = new Thread(runnable, name);
        t.setDaemon(daemon);
        return t;
    }

    /**
     * Run a runnable on the main thread: directly when already there, otherwise posted.
     *
     * @param runnable Task to run on main thread
     */
    public static void postToMain(Runnable runnable) {
        // On the main thread the runnable executes inline, ahead of any runnables already posted;
        // from other threads it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }
}
