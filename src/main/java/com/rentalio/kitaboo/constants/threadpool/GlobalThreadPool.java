/*
 * Holds one shared fixed-size executor, built once in the static initializer.
 */
package com.rentalio.kitaboo.constants.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool the download and preview tasks run on (AsyncTask.executeOnExecutor), apart from
 * AsyncTask's own pool so that long downloads do not hold up other background work.
 */
public class GlobalThreadPool {

    /**
     * Two to four threads: 8 processors give 4 threads, 1 processor gives 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        // Core size equals maximum and the queue is unbounded, so extra tasks wait in line and are
        // never rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads end after 30 seconds, so a pool with no work holds no threads.
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    private GlobalThreadPool() {
    }
}
