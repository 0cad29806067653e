package com.peldevo.pad.activity.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs one FavSyncThread, which uploads pending favorites, refreshes the favorites list on Wi-Fi
 * and then stops this service.
 */
public class FavSyncService extends Service {
    private FavSyncThread thread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            // A start while the thread still runs queues no second run.
            if (thread == null) {
                thread = new FavSyncThread(this);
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
