/*
 * Holds one fixed-size ExecutorService for the whole process, created lazily by the first
 * getInstance call; every caller submits work through getExecutor to that same pool.
 */
package com.garnevik.mobilephone.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的后台线程池
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance = null;

    private ExecutorService executor;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private ThreadPoolManager() {
        // Uses the processor count plus one threads; with newFixedThreadPool, extra tasks wait in
        // an unbounded queue and are not refused.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
