// Host app stand-in: runs work off the main thread.
package com.torbedor.iReader.threadpool;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static void submit(Runnable runnable) {
        POOL.submit(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                LOG.e(e);
            }
        });
    }
}
