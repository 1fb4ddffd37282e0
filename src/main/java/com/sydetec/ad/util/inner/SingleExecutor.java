/*
 * Lazily created process-wide wrapper around one single-thread executor, so submitted Runnables
 * run one at a time, in submission order, off the caller's thread.
 */
package com.sydetec.ad.util.inner;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SingleExecutor {
    private Executor executor = Executors.newSingleThreadExecutor();

    private static volatile SingleExecutor sInstance;

    public static SingleExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        // The lock plus the volatile field make all threads share one instance.
        synchronized (SingleExecutor.class) {
            if (sInstance == null) {
                sInstance = new SingleExecutor();
            }
        }

        return sInstance;
    }

    private SingleExecutor() {
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
