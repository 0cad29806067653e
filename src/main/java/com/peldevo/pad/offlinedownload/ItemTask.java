/*
 * Downloads one image link for a download item on a pool thread and reports the result to the item
 * and the listener. Once the item's downloaded count reaches its image count, it skips the item if
 * too many images failed and wakes the waiting download thread.
 */
package com.peldevo.pad.offlinedownload;

import com.peldevo.pad.util.HttpUtil;

/**
 * 可供线程池执行的图片下载任务
 * 
 */
final class ItemTask implements Runnable {
	final DownloadItem item;
	private String url;

	// 每个任务只下载所属DownloadItem中的一个url
	public ItemTask(DownloadItem item, String url) {
		this.item = item;
		this.url = url;
	}

	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// 频道已跳过或失败时取消下载
		if (item.status == 7 || item.status == 5) {
			finishTask();
			return;
		}
		// 下载图片并记录结果
		if (HttpUtil.downloadIfMissing(url)) {
			item.onDownloadSuccess();
		} else {
			item.onDownloadFailure();
		}
		if (item.listener != null) {
			item.listener.onItemUpdated(item, false);
		}
		if (item.downloadedCount >= item.imageCount) {
			finishTask();
		}
	}

	// 标记频道下载结束
	private void finishTask() {
		if (item.status != 5) {
			// Integer division sets the limit: with 10 images the limit is 3, so a fourth failure
			// marks the item skipped.
			if (item.failCount > (item.imageCount / 3)) {
				item.status = 7;
			}
			// 唤醒等待中的下载线程
			if (item.wakeable != null) {
				item.wakeable.wake();
			}
		}
	}
}
