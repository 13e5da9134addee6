/*
 * Runs submitted tasks on one shared, pausable thread pool reached through getInstance();
 * schedule() hands Runnables to the pool, and pause, resume and clear act on that pool. The
 * Scheduler and the executor share one queue, so clear() drops queued tasks that have not started.
 */
package com.welleto.sdk.core.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Scheduler {

    public static String TAG = Scheduler.class.getSimpleName();
    public static Scheduler instance = new Scheduler();
    public LinkedBlockingQueue<Runnable> queue;
    public PausableThreadPoolExecutor executor;

    public Scheduler() {
        int procCount = Runtime.getRuntime().availableProcessors();
        int max = 4;
        queue = new LinkedBlockingQueue<Runnable>();
        // Core size is the processor count capped at max: 8 processors give 4 and 2 processors
        // give 2, while the maximum is always 4.
        executor = new PausableThreadPoolExecutor(procCount < max ? procCount : max, max, 10L,
                TimeUnit.SECONDS, queue);
    }

    public static Scheduler getInstance() {
        return instance;
    }

    public void clear() {
        queue.clear();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void pause() {
        executor.pause();
    }

    public void resume() {
        executor.resume();
    }

    public void schedule(Runnable runnable) {
        executor.execute(runnable);
    }

}
