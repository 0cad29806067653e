package com.peldevo.update;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 安装包下载进度通知：DownloadThread 用 context 与 notificationManager 发出 id 为 1 的进度通知，
 * 下载结束（成功或失败）时由 finish 取消
 */
final class DownloadNotifier {

	static final int NOTIFICATION_ID = 1;

	final Context context;
	final NotificationManager notificationManager;

	DownloadNotifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 取消下载进度通知
	 */
	final void finish() {
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
