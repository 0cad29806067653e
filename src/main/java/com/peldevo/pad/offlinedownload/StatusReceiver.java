/*
 * Forwards each download status broadcast's action to the detail screen, which may close itself
 * when the service reports an empty list.
 */
package com.peldevo.pad.offlinedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 离线下载的状态广播接收器
 * 
 */
final class StatusReceiver extends BroadcastReceiver {

	final OfflineDownloadDetailActivity activity;

	StatusReceiver(OfflineDownloadDetailActivity activityView) {
		this.activity = activityView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 获取状态，刷新界面
		String strAction = intent.getAction();
		activity.handleStatus(strAction, true);
	}
}
