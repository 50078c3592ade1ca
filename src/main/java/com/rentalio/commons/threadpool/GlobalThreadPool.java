package com.rentalio.commons.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The reader's background executors: one for ordinary page work (search, links, page sizes) and
 * one kept free for the work the visible page waits on.
 */
public class GlobalThreadPool {

    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);

    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static final Executor THREAD_POOL_EXECUTOR_URGENT = new ThreadPoolExecutor(2, 2,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
