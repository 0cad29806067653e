/*
 * Base for started services that run BackgroundTask jobs on a thread pool owned by each service
 * instance, rather than on one worker thread. The pool is built as a two-thread fixed pool, and
 * the constructor resizes it to the processor count, capped at four. Subclasses hand work to
 * execute and implement onTasksFinished. shutdown ends the pool and stops the service, and after
 * that the same instance can no longer run tasks.
 */
package com.peldevo.pad.activity.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ConcurrentIntentService extends Service {
    AtomicInteger pendingTaskCount = new AtomicInteger();
    private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);

    public ConcurrentIntentService() {
        // Example: 8 processors give a pool of 4 threads, 3 give 3, and 1 gives 1.
        int maxNumberOfCores = 4;
        int availableCores = Runtime.getRuntime().availableProcessors();

        if (availableCores >= maxNumberOfCores) {
            availableCores = maxNumberOfCores;
        }

        // The JVM refuses a core size above the maximum and a maximum below the core size, so the
        // bound that moves away from the other goes first (the pool starts at 2 and 2).
        if (availableCores > executor.getCorePoolSize()) {
            executor.setMaximumPoolSize(availableCores);
            executor.setCorePoolSize(availableCores);
        } else {
            executor.setCorePoolSize(availableCores);
            executor.setMaximumPoolSize(availableCores);
        }
    }

    public final void execute(BackgroundTask task) {
        pendingTaskCount.getAndIncrement();
        try {
            // A fixed pool queues without limit, so a rejection here only happens after shutdown.
            // It is logged and the task is dropped, but the pending count has already been raised.
            executor.execute(task);
        } catch (RejectedExecutionException exception) {
        	Log.w("ConcurrentIntentService", "too many tasks excuted!");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onTasksFinished();

    public void shutdown() {
        try {
            // shutdownNow interrupts running tasks and discards queued ones, so the count is reset
            // to match. If shutdownNow throws SecurityException, stopSelf is skipped and the
            // exception is swallowed.
            pendingTaskCount.set(0);
            executor.shutdownNow();
            stopSelf();
        } catch (SecurityException e) {
        }
    }
}
