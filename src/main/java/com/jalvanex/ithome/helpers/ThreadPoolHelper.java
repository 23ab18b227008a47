package com.jalvanex.ithome.helpers;

import androidx.annotation.ah;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static void execute(@ah Runnable runnable){
        cachedThreadPool.execute(runnable);
    }

    public static void shutdown() {
        cachedThreadPool.shutdownNow();
        cachedThreadPool = Executors.newCachedThreadPool();
    }

}
