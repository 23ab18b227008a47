/*
 * Shares one cached thread pool across the app, with a way to stop it and start a new one.
 */
package com.jalvanex.ithome.helpers;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static void execute(@NonNull Runnable runnable){
        cachedThreadPool.execute(runnable);
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones; the new pool lets later execute
     * calls still run.
     */
    public static void shutdown() {
        cachedThreadPool.shutdownNow();
        cachedThreadPool = Executors.newCachedThreadPool();
    }

}
