package com.peldevo.pad.offlinedownload;

import com.peldevo.pad.model.Section;

import java.util.ArrayList;

/**
 * 一个频道的离线下载条目
 * 
 * 状态: 0 等待, 2 正在解析, 3 已解析, 4 下载中, 5 失败, 6 完成, 7 跳过
 */
public final class DownloadItem {
	// 所属频道
	public Section section;
	// 下载状态
	public volatile int status;
	// 需要下载的图片数量
	public int imageCount;
	// 已处理（成功或失败）的图片数量
	public volatile int downloadedCount;
	// 下载失败的图片数量
	public volatile int failCount;
	// 进度监听
	public DownloadListener2 listener;
	// 等待本频道图片下载完成的线程
	public Wakeable wakeable;
	// 待下载的图片链接
	ArrayList urls = new ArrayList();

	public final void setUrls(ArrayList urls) {
		this.urls = urls;
	}

	// 一张图片下载成功
	public final synchronized void onDownloadSuccess() {
		downloadedCount++;
	}

	// 一张图片下载失败
	public final synchronized void onDownloadFailure() {
		failCount++;
		downloadedCount++;
	}
}
