/*
 * Background thread that runs only when a network is up. It pushes pending favorite changes in two
 * passes and, on Wi-Fi only, reloads the favorites with the current auth token. Whatever the
 * network state, it then stops its service and calls onTasksFinished, in that order.
 */
package com.peldevo.pad.activity.manager;

import android.os.Process;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

final class FavSyncThread extends Thread {
    final FavSyncService service;

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (SystemUtil.isNetworkConnected(this.service.getApplicationContext())) {
            FavoriteManager.syncPendingFavorites(true);
            FavoriteManager.syncPendingFavorites(false);
            // An ApiException2 from the reload is ignored, so a failed reload still reaches the
            // stop calls below.
            try {
                if (SystemUtil.isWifiConnected(this.service.getApplicationContext())) {
                    FavoriteManager.refreshFavorites(UserSession.getAuthToken());
                }
            } catch (ApiException2 e) {
            }
        }

        this.service.stopSelf();
        this.service.onTasksFinished();
    }

    FavSyncThread(FavSyncService service) {
        this.service = service;
    }
}
