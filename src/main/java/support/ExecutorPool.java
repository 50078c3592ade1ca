/*
 * Holds one shared fixed pool of daemon threads named "reader-task", created when the class is
 * first loaded and never shut down.
 */
package support;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor the reader runs its short background tasks on (for example building a page's
 * highlight JSON).
 */
public final class ExecutorPool {

    public static final Executor EXECUTOR = createExecutor();

    private ExecutorPool() {
    }

    private static ExecutorService createExecutor() {
        // The pool has at least two threads: one on a single-core device, eight on an eight-core
        // one. Daemon threads do not keep the process alive.
        return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
            Thread thread = new Thread(runnable, "reader-task");
            thread.setDaemon(true);
            return thread;
        });
    }
}
