package com.peldevo.pad.offlinedownload;

/**
 * 下载线程的监听器（由OfflineDownloadService实现）
 */
public interface DownloadListener2 {
	// 开始离线下载
	void onDownloadStarted();

	// 下载频道清单已整理好
	void onDataInit(int totalCount);

	// 开始下载第index个频道
	void onItemStarted(DownloadItem item, int index);

	// 频道状态或进度变化，force为true时立即刷新
	void onItemUpdated(DownloadItem item, boolean force);

	// 频道下载结束
	void onItemFinished(DownloadItem item);

	// 离线下载结束
	void onDownloadFinished();
}
