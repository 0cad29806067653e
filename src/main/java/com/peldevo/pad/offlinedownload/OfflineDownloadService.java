/*
 * Hosts the offline download as a service that is both started and bound, and acts as the download
 * thread's listener. Each start command made while wifi is connected fetches the shared thread,
 * registers this service as its listener and has the binder start it. Thread callbacks update the
 * binder's current item, index, total and last action, and they send a status broadcast that the
 * detail screen handles. They also refresh a foreground progress notification, which becomes a
 * dismissible completion notification when the download ends. A network monitor stops the download
 * when the connection is neither wifi nor ethernet.
 */
package com.peldevo.pad.offlinedownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.manager.NetworkListener;
import com.peldevo.pad.activity.manager.NetworkMonitor;
import com.peldevo.pad.util.SystemUtil;

import java.util.ArrayList;

/**
 * 离线下载的后台服务，负责下载、控制通知栏中的进度条
 */
public class OfflineDownloadService extends Service implements DownloadListener2 {
	// 离线下载的服务线程
	DownloadThread downloadThread;
	// 服务的上下文
	Context context = this;
	// 通知管理器
	private NotificationManager notificationManager;
	// 进度通知
	Notification notification;
	// 进度的页面
	RemoteViews notificationView;
	/**
	 * Completion layout, which updateNotification swaps into the notification once the download
	 * ends.
	 */
	RemoteViews notificationCompleteView;
	// 进度更新计数
	private int updateCounter = 0;
	// 唤醒锁
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Created with the service, so every client binds to the same binder and its progress fields.
	 */
	DownloadBinder binder = new DownloadBinder(this);
	// 网络状态监控
	NetworkMonitor networkMonitor;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Returning true routes later binds, made after all clients have unbound, to onRebind; clients
	 * keep receiving the same binder.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// unbind后接着bind调用 onRebind，否则 onBind
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 获取通知管理器
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 当前无wifi链接终止创建下载服务
		if (!SystemUtil.isWifiConnected(this)) {
			// Without wifi the service stops itself and asks not to be restarted, so no download
			// begins.
			stopSelf();
			return START_NOT_STICKY;
		}
		// 获取下载线程的实例
		downloadThread = DownloadThread.getInstance(context);
		// 并将当前的下载服务设置为下载线程的监听器
		downloadThread.setListener(this);
		// 开始下载
		binder.start();
		// By this point the listener is set, so the thread's first callback already reaches this
		// service.
		return super.onStartCommand(intent, START_FLAG_RETRY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 离线下载开始处理
	@Override
	public final void onDownloadStarted() {
		// 注册网络状况监控，非wifi或以太网时终止下载
		networkMonitor = NetworkMonitor.register(context);
		networkMonitor.setListener(new NetworkListener() {
			@Override
			public final void onNetworkChanged(int netType) {
				// Any network change to a type other than wifi or ethernet stops the download
				// through the binder.
				boolean available = netType == ConnectivityManager.TYPE_WIFI
						|| netType == ConnectivityManager.TYPE_ETHERNET;
				if (!available) {
					binder.stop();
				}
			}
		});
		broadcastStatus(DOWNLOAD_START);

	}

	// 离线完成处理
	@Override
	public final void onDownloadFinished() {
		// 发送结束广播
		broadcastStatus(DOWNLOAD_END);
		// The item list is read after the end broadcast. The completion notification uses the
		// first count from countChannels, after which the monitor is removed and the service stops
		// itself.
		ArrayList sections = binder.getItems();
		if (sections != null) {
			int[] counts = DownloadFormatter.countChannels(sections);
			// 更新状态栏通知
			updateNotification("离线下载结束，成功更新了 " + counts[0] + " 个频道", 0, true);
			// 注销监控，结束服务
			NetworkMonitor.unregister(context);
			stopSelf();
		}
	}

	// 开始下载频道
	@Override
	public final void onItemStarted(DownloadItem item, int index) {
		String status = "开始下载 : " + item.section.getTitle();
		status += " 状态: " + DownloadFormatter.formatStatus(item.status);
		// The current item and index are set before the broadcast, so a receiver that reads the
		// binder sees the new section.
		binder.currentItem = item;
		binder.currentIndex = index;
		// 广播频道刷新
		broadcastStatus(DOWNLOAD_UPDATE);
	}

	// 下载完频道
	@Override
	public final void onItemFinished(DownloadItem item) {
		String status = "下载结束 : " + item.section.getTitle();
		status += " 图片数量：" + item.imageCount;
		status += " 状态: " + DownloadFormatter.formatStatus(item.status);
		// 广播频道刷新
		broadcastStatus(DOWNLOAD_UPDATE);
	}

	// 频道下载进度更新
	@Override
	public final void onItemUpdated(DownloadItem item, boolean force) {
		String status = "下载进行中。。。 : " + item.section.getTitle();
		status += " 图片数量：" + item.imageCount;
		status += " 状态: " + DownloadFormatter.formatStatus(item.status);
		status += " 下载数量：" + item.downloadedCount;
		// 更新状态栏通知
		if (updateCounter == 8 || force) {
			// 广播频道刷新
			broadcastStatus(DOWNLOAD_UPDATE);
			updateCounter = 0;
			DownloadItem currentItem = binder.getCurrentItem();
			int percent = 0;
			// The percentage comes from the binder's current item rather than the item passed in;
			// 5 of 20 images gives 25.
			if (currentItem.imageCount != 0) {
				percent = currentItem.downloadedCount * 100 / currentItem.imageCount;
			}
			updateNotification("" + "(" + (binder.getCurrentIndex() + 1) + "/" + binder.getTotalCount() + ") "
					+ DownloadFormatter.formatItem(currentItem), percent, false);
		}
		updateCounter++;
	}

	// 广播消息定义
	static final String DOWNLOAD_START = "com.peldevo.pad.offlinedownload.status.start";
	static final String DOWNLOAD_DATAINIT = "com.peldevo.pad.offlinedownload.status.datainit";
	static final String DOWNLOAD_UPDATE = "com.peldevo.pad.offlinedownload.status.update";
	static final String DOWNLOAD_END = "com.peldevo.pad.offlinedownload.status.end";

	@Override
	public final void onDataInit(int totalCount) {
		// 发送数据整理消息广播
		broadcastStatus(DOWNLOAD_DATAINIT);
		// Stored for the (index/total) text shown in the notification and on the detail screen.
		binder.totalCount = totalCount;
	}

	// 发送广播消息
	private void broadcastStatus(String title) {
		Intent intent = new Intent(title);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		sendBroadcast(intent);
		// The last action is kept on the binder so a screen that binds or resumes later can replay
		// it.
		binder.currentTitle = title;
	}

	// 更新下载进度框
	@SuppressWarnings("deprecation")
	private void updateNotification(String content, int percent, boolean complete) {
		// Does nothing until binder.start has built the notification.
		if ((notification != null) && (notification.contentView != null)) {
			if (!complete) {
				// While downloading, the notification is ongoing and the service runs in the
				// foreground with it under a fixed id, so each call replaces the progress shown.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notification.icon = R.drawable.notification_icon_download;
				notification.contentView = notificationView;
				notification.contentView.setTextViewText(R.id.content_view_text1, content);
				notification.contentView.setTextViewText(R.id.content_view_percent, percent + "%");
				notification.contentView.setProgressBar(R.id.content_view_progress, 100, percent, false);

				notification.when = System.currentTimeMillis();
				try {
					startForeground(R.drawable.notification_icon_download, notification);
				} catch (IndexOutOfBoundsException e) {

				}
			} else {
				// At the end, the foreground notification is removed and a separate
				// auto-cancelling one is posted under another id. Its intent carries isComplete,
				// which makes the detail screen close as soon as it opens.
				stopForeground(true);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.icon = R.drawable.notification_icon_download_complete;
				notification.contentView = notificationCompleteView;
				notification.contentView.setTextViewText(R.id.content_view_text_complete, content);
				Intent completeIntent = new Intent(context, OfflineDownloadDetailActivity.class);
				completeIntent.putExtra("isComplete", true);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, completeIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
				notification.when = System.currentTimeMillis();
				notificationManager.notify(R.drawable.notification_icon_download_done, notification);
			}
		}
	}
}
