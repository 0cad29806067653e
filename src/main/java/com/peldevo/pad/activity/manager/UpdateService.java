package com.peldevo.pad.activity.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the app exits: runs one ReadStatusUpdateThread, which uploads read marks and
 * collection records, cleans the caches, saves the sections and then stops this service.
 */
public class UpdateService extends Service {
    private ReadStatusUpdateThread thread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            // A start while the thread still runs queues no second run.
            if (thread == null) {
                thread = new ReadStatusUpdateThread(this);
                thread.start();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the thread when its work is done, so a later start runs it again.
     */
    final synchronized void onTasksFinished() {
        thread = null;
    }
}
