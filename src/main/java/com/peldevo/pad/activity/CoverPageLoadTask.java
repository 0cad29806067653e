/*
 * Runs start-up work off the UI thread while the cover page shows: data upgrade, screen metrics,
 * an advertisement fetch, refresh of four section centers, a favorites sync when logged in and, on
 * Wi-Fi only, a cover page load. onPostExecute then marks initialization complete and reveals the
 * skip button.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;

import com.peldevo.pad.data.CoverPageService;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.pad.data.AdvertisementFetchTask;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

/**
 * Initialization work done in the background while the cover page is shown.
 */
final class CoverPageLoadTask extends AsyncTask {
    final CoverPageActivity activity;

    CoverPageLoadTask(CoverPageActivity coverpageActivity) {
        activity = coverpageActivity;
    }

    protected final Object doInBackground(Object[] params) {
        // upgrade data
        activity.app.upgradeData();

        // populate dip metric
        if ((ScreenUtil.getStatusBarHeight(activity) == 0) || ScreenUtil.refreshIfDeviceChanged(activity)) {
            ScreenLayoutUtil.initWindowLayout(activity);
        }

        new AdvertisementFetchTask().start();

        SectionCenter.updateClassifyCenter();

        SectionCenter.updateRecommendCenter();

        SectionCenter.updateRankCenter();

        SectionCenter.updateSnsCenter();

        // start service to sync favorites if logged in
        if (UserSession.isLoggedIn()) {
            IntentLauncher.startFavSyncService(activity.getApplicationContext());
        }

        if (SystemUtil.isWifiConnected(activity)) {
            CoverPageService.loadCoverPage();
        }

        return true;
    }

    protected final void onPostExecute(Object result) {
        // mark init complete
        activity.app.markInitComplete();

        if (activity.skipView != null) {
            // set skip button
            activity.skipView.setVisibility(View.VISIBLE);

            // postDelayed only calls run() on the UI thread after three seconds; the Thread object
            // itself is never started. The isActive check keeps a closed cover page from being
            // touched.
            activity.skipView.postDelayed(new Thread() {
                public void run() {
                    // if activity is still active, apply orientation change
                    if (activity.isActive) {
                        activity.applyOrientation();
                    }
                }
            }, 3000L);
        }
    }
}
