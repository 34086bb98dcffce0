// Host app stand-in: runs work off the main thread.
package com.torbedor.iReader.threadpool;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    private static final AtomicInteger RUNNING = new AtomicInteger();

    public static void submit(Runnable runnable) {
        RUNNING.incrementAndGet();
        POOL.submit(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                LOG.e(e);
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    /** No submitted work is waiting or running. */
    public static boolean isIdle() {
        return RUNNING.get() == 0;
    }
}
