/*
 * Exposes the offline download service to a bound activity. It builds the progress notification
 * and starts the service's download thread, and it forwards skip and stop requests to that thread.
 * It also holds the current item, index, total count and last broadcast action; the service writes
 * these from its listener callbacks and the activity reads them after binding.
 */
package com.peldevo.pad.offlinedownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.widget.RemoteViews;

import com.peldevo.pad.R;
import com.peldevo.pad.model.Section;

import java.util.ArrayList;

final class DownloadBinder extends Binder {

	/**
	 * Owning service, whose downloadThread, context and notification fields these methods read or
	 * write; start does nothing until the service has assigned downloadThread.
	 */
	final OfflineDownloadService service;
	int currentIndex;
	int totalCount;
	DownloadItem currentItem;
	String currentTitle;

	DownloadBinder(OfflineDownloadService service) {
		this.service = service;
	}

	/**
	 * 创建下载通知并启动下载线程
	 */
	@SuppressWarnings("deprecation")
	public final void start() {
		// Skips the work when no thread is assigned or the thread already reports a download in
		// progress.
		if (service.downloadThread == null || service.downloadThread.isRunning()) {
			return;
		}
		// 创建下载通知
		service.notification = new Notification(R.drawable.notification_icon_download, "示例阅读离线下载",
				System.currentTimeMillis());
		// Two layouts are built up front: the progress view is shown now, and the service swaps in
		// the completion view when the download ends.
		service.notificationView = new RemoteViews(service.context.getApplicationContext().getPackageName(),
				R.layout.notification_download_view);
		service.notificationCompleteView = new RemoteViews(service.context.getApplicationContext().getPackageName(),
				R.layout.notification_download_complete_view);
		service.notification.contentView = service.notificationView;
		Intent completeIntent = new Intent(service.context, OfflineDownloadDetailActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(service.context, 0, completeIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		service.notification.contentIntent = contentIntent;
		// Runs DownloadThread.run, which reports back through the service's listener callbacks and
		// so fills the fields below.
		service.downloadThread.start();
	}

	/**
	 * 判断下载线程是否正在下载
	 */
	public final boolean isIdle() {
		return service.downloadThread == null || !service.downloadThread.isRunning();
	}

	/**
	 * 跳过指定频道的下载
	 * 
	 * @param section
	 */
	public final void refreshSection(Section section) {
		if (service.downloadThread != null) {
			service.downloadThread.skipSection(section);
		}
	}

	/**
	 * 终止下载方法
	 */
	public final void stop() {
		if (service.downloadThread != null) {
			service.downloadThread.stopDownload();
		}
	}

	public final DownloadItem getCurrentItem() {
		return currentItem;
	}

	public final ArrayList getItems() {
		return service.downloadThread.getItems();
	}

	public final String getCurrentTitle() {
		return currentTitle;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final int getTotalCount() {
		return totalCount;
	}
}
