package com.peldevo.pad.activity.manager;

/**
 * One job of a ConcurrentIntentService. The pool thread runs runTask, then counts the job off;
 * the job that brings the count to 0 tells the service that all its tasks are finished.
 */
public abstract class BackgroundTask implements Runnable {
    private final ConcurrentIntentService service;

    public BackgroundTask(ConcurrentIntentService service) {
        this.service = service;
    }

    protected abstract void runTask();

    @Override
    public final void run() {
        try {
            runTask();
        } finally {
            if (service.pendingTaskCount.decrementAndGet() == 0) {
                service.onTasksFinished();
            }
        }
    }
}
