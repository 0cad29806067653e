/*
 * Runs startup setup off the main thread for WXEntryActivity, then hands control back to it to
 * open the main page. The background work upgrades data, stores screen metrics and grid sizes when
 * they are not yet stored, refreshes the section centers, and starts favorite syncing or cover
 * loading when login or Wi-Fi allow.
 */
package com.peldevo.pad.wxapi;

import android.content.Context;
import android.os.AsyncTask;

import com.peldevo.pad.data.CoverPageService;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

final class AppInitTask extends AsyncTask{
    final WXEntryActivity activity;

    AppInitTask(WXEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
    	activity.app.upgradeData();
    	// A stored status bar height of 0 is taken to mean metrics are not saved yet; the portrait
    	// item height below is tested the same way.
    	if (ScreenUtil.getStatusBarHeight((Context)activity) == 0)
    	{
    		ScreenUtil.saveScreenMetrics(activity);
    	}
    	if (ScreenLayoutUtil.getPortraitItemHeight(activity.getApplicationContext()) == 0)
    	{
    		ScreenLayoutUtil.saveGridItemSizes(activity.getApplicationContext());
    	}
    	SectionCenter.updateRecommendCenter();
    	SectionCenter.updateClassifyCenter();
    	SectionCenter.updateRankCenter();
    	SectionCenter.updateSnsCenter();
    	if (UserSession.isLoggedIn()) 
    	{
    		IntentLauncher.startFavSyncService(activity.getApplicationContext());
    	}
    	if (SystemUtil.isWifiConnected(activity)) 
    	{
    		CoverPageService.loadCoverPage();
    	}
    	
        return true;
    }

    @Override
    protected final void onPostExecute(Object object) {
    	// Marking completion first means a later request sees isInitComplete as true and launches
    	// directly.
    	activity.app.markInitComplete();
        activity.launchMainPage();
    }
}
