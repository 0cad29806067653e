/*
 * Runs one offline download pass in the background. It collects the sections eligible for picture
 * download, plus the favorites section when that setting is on, and then handles them one at a
 * time. For each section it refreshes the section data, gathers the image links that are not yet
 * cached and submits them to a shared three-thread pool. It then blocks on a static lock until the
 * item's tasks call wake or a per-image timeout passes. Progress goes to the listener throughout;
 * stopDownload, skipSection and loss of wifi end or shorten the pass, and any unreached sections
 * are marked skipped.
 */
package com.peldevo.pad.offlinedownload;

import android.content.Context;

import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 开启下载线程，并负责逐个频道的管理以及线程队列管理
 * 
 */
public final class DownloadThread extends Thread implements Wakeable {

	// 当前下载线程状态
	private static boolean running = false;
	// 频道下载条目
	private ArrayList items;
	// 监听对象（这里对应OfflineDownloadService）
	private DownloadListener2 listener;
	// 上下文
	private static Context appContext;
	// 下载线程池管理器
	private static DownloadPoolManager poolManager;
	// 是否已终止下载
	private boolean stopped = false;
	// 线程锁
	private static Object lock = new Object();
	// 是否已收到唤醒（受lock保护）
	private static boolean woken = false;
	// 下载线程实例
	private static DownloadThread instance;

	// 自身构造实例
	private DownloadThread() {
		stopped = false;
	}

	// 根据上下文获取最新下载线程
	public static DownloadThread getInstance(Context context) {
		// A new thread object is made whenever no download is marked running, since a Java thread
		// can only be started once; while a download runs, callers get the active instance.
		if (instance == null || !running) {
			instance = new DownloadThread();
		}
		// Recreates the pool here after stopDownload has shut it down and cleared it.
		if (poolManager == null || !running) {
			// 获取唯一的下载线程池管理器
			if (DownloadPoolManager.instance == null) {
				DownloadPoolManager.instance = new DownloadPoolManager();
			}
			// 没有线程池时创建3个线程的线程池
			if (DownloadPoolManager.executor == null) {
				int threadCount = 3;
				// 设置当前线程池
				DownloadPoolManager.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
			}
			poolManager = DownloadPoolManager.instance;
		}
		appContext = context;
		return instance;
	}

	// 获取当前下载状态
	public final synchronized boolean isRunning() {
		return running;
	}

	// 获取是否已终止
	private synchronized boolean isStopped() {
		return stopped;
	}

	// 获取下载内容清单
	public final ArrayList getItems() {
		// Returns a copy of the list so callers can iterate it, but the items are shared, so their
		// status changes still show through; null until run has collected items.
		return items == null ? null : new ArrayList(items);
	}

	// 跳过指定频道的下载
	public final void skipSection(Section section) {
		// Matches on both id and section type. A completed item (6) is left alone, and any other
		// match becomes skipped (7) with its image count cleared. The loop checks for 7 before
		// starting an item and after collecting its links, and image tasks check it before
		// downloading.
		for (int i = 0; i < items.size(); i++) {
			DownloadItem item = (DownloadItem) items.get(i);
			if (section.getId() == item.section.getId()
					&& section.getSectionType() == item.section.getSectionType()) {
				// 未完成的频道置为跳过
				if (item.status != 6) {
					item.status = 7;
					item.imageCount = 0;
					if (listener != null) {
						listener.onItemUpdated(item, true);
					}
				}
				break;
			}
		}
	}

	// 终止下载线程
	public final void stopDownload() {
		// Setting stopped ends the loop at its next check. shutdownNow drops queued image tasks
		// and interrupts running ones, and the wake releases a loop that is blocked waiting on the
		// current item.
		stopped = true;
		// 关闭线程池
		ThreadPoolExecutor executor = DownloadPoolManager.executor;
		if (executor != null) {
			executor.shutdownNow();
			DownloadPoolManager.executor = null;
		}
		wakeWaiter();
	}

	@Override
	public final void run() {
		// 设置线程优先级
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// The started callback fires before any section is examined, so the service registers its
		// network monitor even when nothing turns out to be downloadable.
		listener.onDownloadStarted();
		SectionManager dm = SectionManager.getInstance();
		ArrayList sections = dm.getSections();
		ArrayList updateItems = new ArrayList();
		// 遍历所有的频道,筛选出符合图片下载条件的频道
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			Section section = (Section) iterator.next();
			// 跳过应用频道与小说频道
			if (section.getSectionType() == SectionType.APPS
					|| section.getSectionType() == SectionType.NOVEL) {
				continue;
			}
			if (section.isEnablePictureDownload()) {
				DownloadItem item = new DownloadItem();
				item.section = section;
				item.status = 0;
				// 去除重复频道
				if (!SectionManager.containsTitle(updateItems, section)) {
					updateItems.add(item);
				}
			}
		}
		// 根据设置加入收藏频道的下载
		if (ConfigPrefs.isFavOfflineDownload()) {
			Section section = SectionFactory.getFavoriteSection();
			DownloadItem item = new DownloadItem();
			item.section = section;
			item.status = 0;
			// The favorites section is appended without the duplicate check.
			updateItems.add(item);
		}
		items = updateItems;
		// 根据最后更新的频道数量，确定是否结束
		if (items.size() > 0) {
			// 发送监听
			listener.onDataInit(items.size());
			// running is set only when there is at least one item; with an empty list the listener
			// goes straight to onDownloadFinished.
			running = true;
			int index = 0;
			BitmapCache cache = BitmapCache.getInstance();
			// 遍历搜集到的频道
			while (!isStopped()) {
				// Wifi is checked again before every item; losing it and running past the last
				// item both go through stopDownload, which also shuts the pool.
				if (!SystemUtil.isWifiConnected(appContext) || (index < 0) || (index >= items.size())) {
					// wifi断开或频道已遍历完时终止下载
					stopDownload();
					break;
				}
				// 获取频道内容
				DownloadItem item = (DownloadItem) items.get(index);
				// 对跳过的频道，直接处理下一个
				if (item.status == 7) {
					// Items skipped while they were waiting are passed over with no callbacks.
					index++;
					continue;
				}
				// 通知开始下载当前频道
				listener.onItemStarted(item, index);
				// 将状态置为正在解析
				item.status = 2;
				item.listener = listener;
				// 刷新界面
				listener.onItemUpdated(item, true);
				// 获取频道中的图片链接集合
				HashSet imageUrls = BitmapUtil.collectImageUrls(SectionDataLoader.refreshSection(item.section));
				// 初始化url队列
				ArrayList urls = new ArrayList();
				// 加入频道的封面图片
				if (item.section.getCoverItemImage() != null) {
					imageUrls.add(item.section.getCoverItemImage());
				}
				// 筛选出满足下载条件的图片链接全部压入下载队列
				for (Iterator iterator = imageUrls.iterator(); iterator.hasNext();) {
					String url = (String) iterator.next();
					// Empty links and images already in the bitmap cache are dropped, so a section
					// whose images are all cached completes without a submission.
					if (url == null || url.equals("") || cache.hasCachedImage(url)) {
						continue;
					}
					urls.add(url);
				}
				// 频道有效性重新判定
				if (item.status == 7) {
					urls.clear();
				} else {
					// 将状态置为已解析
					item.status = 3;
				}
				// 重新刷新界面
				listener.onItemUpdated(item, true);
				// 开始下载图片
				if (urls.size() > 0) {
					item.imageCount = urls.size();
					item.setUrls(urls);
					item.wakeable = this;
					item.status = 4;
					// 提交下载任务，失败时置为失败并释放
					synchronized (lock) {
						// The flag is cleared before submitting. A wake left over from the
						// previous item therefore cannot end this item's wait early, while a wake
						// from this item's tasks that arrives before the wait below is still seen.
						woken = false;
					}
					// If the pool refuses the item, it is marked failed (5) and released at once.
					if (!poolManager.submit(item)) {
						item.status = 5;
						poolManager.release();
						listener.onItemUpdated(item, true);
					} else {
						item.status = 4;
						// 刷新页面状态
						listener.onItemUpdated(item, true);
						// 等待图片任务全部完成后的唤醒，或者超时
						synchronized (lock) {
							try {
								// 根据条目中的图片数量设置锁等待状态
								long timeout = item.imageCount * 15000L;
								long deadline = System.currentTimeMillis() + timeout;
								while (!woken && timeout > 0) {
									lock.wait(timeout);
									timeout = deadline - System.currentTimeMillis();
								}
								// 超过2张图片未完成时，跳过该频道并释放任务
								if ((item.imageCount - item.downloadedCount) > 2) {
									item.status = 7;
									poolManager.release();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 未被跳过时置为完成
						if (item.status != 7) {
							item.status = 6;
						}
						listener.onItemUpdated(item, true);
					}
				} else {
					if (item.status != 7) {
						item.status = 6;
					}
					listener.onItemUpdated(item, true);
				}
				listener.onItemFinished(item);
				index++;
			}
			// 将列表剩下的频道全部置为跳过
			markRemainingSkipped(index);
			// 重置下载状态
			running = false;
			// Both flags are reset before the finished callback, so the service sees the thread as
			// idle when it reacts.
			stopped = false;
			listener.onDownloadFinished();
		} else {
			// 立刻通知完成
			listener.onDownloadFinished();
		}
	}

	// 将index之后的频道全部标记为跳过
	private void markRemainingSkipped(int index) {
		// Does nothing when the loop ended past the last item, which is the normal end once every
		// section has been handled.
		if ((index < 0) || (index >= items.size())) {
			return;
		}
		for (int i = index; i < items.size(); i++) {
			((DownloadItem) items.get(i)).status = 7;
		}
	}

	// 唤醒等待中的下载线程
	private static void wakeWaiter() {
		// Setting the flag under the lock records the wake even if the loop is not waiting yet;
		// notify releases the one waiting download loop.
		synchronized (lock) {
			woken = true;
			lock.notify();
		}
	}

	@Override
	public final void wake() {
		wakeWaiter();
	}

	public final void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}
}
