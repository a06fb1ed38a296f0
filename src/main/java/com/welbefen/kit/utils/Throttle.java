package com.welbefen.kit.utils;

import java.util.ArrayDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Paces bursts of work: at most maxRuns tasks run in any window of windowMillis, each after
 * delayMillis. A task over the limit is dropped, or, with keepLatest, replaces the one waiting and
 * runs when the window frees, at the latest maxWaitMillis after it came.
 */
public class Throttle {

    private final int maxRuns;
    private final int delayMillis;
    private final long windowMillis;
    private final boolean keepLatest;
    private final long maxWaitMillis;
    private final ArrayDeque<Long> runTimes = new ArrayDeque<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Runnable waiting;

    public Throttle(int maxRuns, int delayMillis, long windowMillis, boolean keepLatest, long maxWaitMillis) {
        this.maxRuns = maxRuns;
        this.delayMillis = delayMillis;
        this.windowMillis = windowMillis;
        this.keepLatest = keepLatest;
        this.maxWaitMillis = maxWaitMillis;
    }

    public synchronized void execute(Runnable task) {
        long now = System.currentTimeMillis();
        while (!runTimes.isEmpty() && now - runTimes.peekFirst() >= windowMillis) {
            runTimes.pollFirst();
        }
        if (runTimes.size() < maxRuns) {
            runTimes.addLast(now);
            executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
            return;
        }
        if (!keepLatest) {
            return;
        }
        boolean scheduled = waiting != null;
        waiting = task;
        if (!scheduled) {
            long free = runTimes.peekFirst() + windowMillis - now;
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    Runnable next;
                    synchronized (Throttle.this) {
                        next = waiting;
                        waiting = null;
                        runTimes.addLast(System.currentTimeMillis());
                    }
                    next.run();
                }
            }, Math.min(free, maxWaitMillis) + delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
