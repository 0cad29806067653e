/*
 * Turns a channel's image links into ItemTask jobs on the shared static thread pool and can drop
 * jobs still waiting in its queue; each method reads the pool field once into a local and works on
 * that.
 */
package com.peldevo.pad.offlinedownload;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图片下载线程池管理器：把频道中的每个图片链接作为一个ItemTask交给线程池
 */
final class DownloadPoolManager {
	// 唯一实例
	static DownloadPoolManager instance;
	// 共用的下载线程池（由DownloadThread创建，终止下载时关闭并置空）
	static ThreadPoolExecutor executor;

	/**
	 * 提交频道的全部图片任务
	 * 
	 * @return 线程池不存在或拒绝任务时返回false
	 */
	final boolean submit(DownloadItem item) {
		ThreadPoolExecutor pool = executor;
		if (pool == null || pool.isShutdown()) {
			return false;
		}
		try {
			for (Object url : item.urls) {
				pool.execute(new ItemTask(item, (String) url));
			}
			return true;
		} catch (RejectedExecutionException e) {
			return false;
		}
	}

	/**
	 * 丢弃队列中尚未开始的图片任务
	 */
	final void release() {
		ThreadPoolExecutor pool = executor;
		if (pool != null) {
			pool.getQueue().clear();
		}
	}
}
