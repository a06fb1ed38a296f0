package com.welbefen.kit.core.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The kit's shared background executors: a pool for independent jobs and a single thread for
 * jobs that must run one after another.
 */
public class ThreadPoolManager {

    private static ExecutorService globalThreadPool;
    private static ExecutorService globalSingleThreadPool;

    public static synchronized ExecutorService getGlobalThreadPool() {
        if (globalThreadPool == null) {
            globalThreadPool = Executors.newCachedThreadPool();
        }
        return globalThreadPool;
    }

    public static synchronized ExecutorService getGlobalSingleThreadPool() {
        if (globalSingleThreadPool == null) {
            globalSingleThreadPool = Executors.newSingleThreadExecutor();
        }
        return globalSingleThreadPool;
    }
}
