/*
 * Static helpers that run code on the main thread or on one process-wide cached pool, whose
 * threads are created on demand and reused while idle.
 */
package com.welbefen.kit.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main-thread handler and a shared worker pool.
 */
public final class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private ThreadHelper() {
    }

    public static Handler mainHandler() {
        return MAIN;
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnWorker(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
