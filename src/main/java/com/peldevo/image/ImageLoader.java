/*
 * Loads bitmaps for views and callbacks. load() answers from BitmapCache memory at once when it
 * can. Otherwise it queues one LoadTask per request key on a three-thread pool; the task reads the
 * cache file or downloads it, decodes the bitmap, stores it in memory and posts the result to
 * every callback waiting on that key on the main thread. Requests with the same key, size and
 * cache mode share one task through the pending map. stop() raises a generation counter, which
 * makes older tasks skip loading and drop their callbacks. pause()/resume() hold tasks before they
 * start loading, and viewUrls lets ImageLoadCallback drop results a view no longer wants.
 */
package com.peldevo.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载器(单例): 先查内存缓存(BitmapCache), 再查图片缓存目录, 最后用HttpUtil下载到缓存目录.
 * Decoding runs on background threads; callbacks are called on the main thread. Lists pause it
 * while they fling.
 */
public final class ImageLoader {

	/**
	 * Fixed pool size: at most three loads run at once, and further tasks wait in the executor
	 * queue.
	 */
	private static final int THREAD_COUNT = 3;

	/**
	 * Created lazily by getInstance and cleared by release(), so the next getInstance builds a new
	 * loader with a fresh pool.
	 */
	private static ImageLoader instance;

	private final ExecutorService executor;
	private final Handler mainHandler;

	private final Object pauseLock = new Object();
	/**
	 * Guarded by pauseLock and read by waitIfPaused on loader threads.
	 */
	private boolean paused = false;

	// stop() raises it; requests made before that neither load nor call back
	private volatile int generation = 0;

	// requests being loaded, with the callbacks waiting for each
	private final HashMap<String, ArrayList<BitmapCallback>> pending = new HashMap<String, ArrayList<BitmapCallback>>();

	// the url each ImageView asked for last
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageLoader() {
		mainHandler = new Handler(Looper.getMainLooper());
		// Threads are daemons and run one step below normal priority; the synchronized counter
		// gives them the names ImageLoader-1, -2 and -3.
		executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
			private int count = 0;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ImageLoader-" + (++count));
				thread.setDaemon(true);
				thread.setPriority(Thread.NORM_PRIORITY - 1);
				return thread;
			}
		});
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 退出程序时调用: 停止加载, 结束加载线程, 释放内存中的图片.
	 */
	public static void release() {
		// instance is nulled under the class lock that getInstance also uses, while stopping
		// happens outside the lock, so a concurrent getInstance builds a new loader.
		ImageLoader loader;
		synchronized (ImageLoader.class) {
			loader = instance;
			instance = null;
		}
		if (loader != null) {
			loader.stop();
			// shutdownNow interrupts running tasks, and stop() has already raised generation, so
			// they load nothing further. A later load() on this old loader sees isShutdown and
			// delivers null.
			loader.executor.shutdownNow();
		}
		BitmapCache.getInstance().clear();
	}

	/**
	 * 列表滑动时暂停加载; 已在加载的图片照常完成.
	 */
	public void pause() {
		// Holds only tasks that have not yet passed waitIfPaused; a task already in loadBitmap
		// finishes.
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	/**
	 * 放弃所有未完成的加载, 它们不再回调.
	 */
	public void stop() {
		// Raising generation and clearing pending under the lock load() uses means any later
		// request gets the new generation and a fresh waiting list.
		synchronized (pending) {
			generation++;
			pending.clear();
		}
		// With viewUrls empty, isCurrent is true for every view until the view's next load
		// registers it again.
		viewUrls.clear();
		// Wakes paused threads so the old tasks can see the new generation and end.
		resume();
	}

	/**
	 * Shows the placeholder until the image, decoded to about reqWidth x reqHeight, arrives.
	 */
	public void loadImage(ImageView imageView, String imageUrl, int reqHeight, int reqWidth, int placeholderResId) {
		if (imageView == null) {
			return;
		}
		// The placeholder is set only on a memory miss, so a hit that load() delivers at once on
		// the main thread does not flash it first.
		if (imageUrl == null || imageUrl.length() == 0
				|| BitmapCache.getInstance().getMemoryBitmap(imageUrl) == null) {
			imageView.setImageResource(placeholderResId);
		}
		load(imageUrl, imageUrl, new ImageLoadCallback(imageView, imageUrl), false, reqWidth, reqHeight);
	}

	/**
	 * The view is emptied until the callback gets the image.
	 */
	public void loadImage(ImageView imageView, String imageUrl, ImageLoadCallback callback, int reqWidth, int reqHeight) {
		if (imageView == null) {
			return;
		}
		if (imageUrl == null || imageUrl.length() == 0
				|| BitmapCache.getInstance().getMemoryBitmap(imageUrl) == null) {
			imageView.setImageDrawable(null);
		}
		load(imageUrl, imageUrl, callback, false, reqWidth, reqHeight);
	}

	/**
	 * 加载图片, 所有加载方式都经过这里.
	 *
	 * @param imageUrl 下载地址
	 * @param cacheKey 内存和缓存目录里的键, 一般就是imageUrl
	 * @param cacheOnly true时只从缓存读取, 不下载
	 * @param reqWidth 大于0时按reqWidth x reqHeight缩小解码
	 */
	void load(String imageUrl, String cacheKey, BitmapCallback callback, boolean cacheOnly, int reqWidth, int reqHeight) {
		if (callback == null) {
			return;
		}
		// The view's url is recorded before any early return, so even an empty-url request
		// replaces the view's earlier url and makes isCurrent reject an older load. A null url is
		// stored as "".
		if (callback instanceof ImageLoadCallback) {
			ImageLoadCallback target = (ImageLoadCallback) callback;
			if (target.imageView != null) {
				viewUrls.put(target.imageView, target.imageUrl == null ? "" : target.imageUrl);
			}
		}
		if (imageUrl == null || imageUrl.length() == 0) {
			deliver(callback, null);
			return;
		}
		if (cacheKey == null || cacheKey.length() == 0) {
			cacheKey = imageUrl;
		}

		Bitmap bitmap = BitmapCache.getInstance().getMemoryBitmap(cacheKey);
		if (bitmap != null) {
			deliver(callback, bitmap);
			return;
		}

		// After release() has shut the pool, the callback gets null instead of queuing a task.
		if (executor.isShutdown()) {
			deliver(callback, null);
			return;
		}

		// Example: cacheKey "a.jpg" at 100x80 gives "a.jpg|100x80", and the cache-only form gives
		// "a.jpg|100x80|cache". Other sizes and cache-only requests therefore never join this
		// task.
		String requestKey = cacheKey + "|" + reqWidth + "x" + reqHeight + (cacheOnly ? "|cache" : "");
		ArrayList<BitmapCallback> waiting;
		int requestGeneration;
		synchronized (pending) {
			waiting = pending.get(requestKey);
			// The list is shared with the running task, which removes it and copies it under this
			// same lock. A callback added here is therefore always in that copy.
			if (waiting != null) {
				// 同一张图已在加载, 一起回调
				waiting.add(callback);
				return;
			}
			waiting = new ArrayList<BitmapCallback>();
			waiting.add(callback);
			pending.put(requestKey, waiting);
			requestGeneration = generation;
		}
		executor.execute(new LoadTask(imageUrl, cacheKey, cacheOnly, reqWidth, reqHeight, requestKey, waiting, requestGeneration));
	}

	/**
	 * True when the view has no recorded url (never loaded, cleared by stop, or collected) or its
	 * last request was this url.
	 */
	boolean isCurrent(ImageView imageView, String imageUrl) {
		String current = viewUrls.get(imageView);
		return current == null || current.equals(imageUrl == null ? "" : imageUrl);
	}

	private void deliver(final BitmapCallback callback, final Bitmap bitmap) {
		// On the main thread the callback runs inside load() itself; any other thread posts it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.onBitmapLoaded(bitmap);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onBitmapLoaded(bitmap);
				}
			});
		}
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					// An interrupt, as from shutdownNow, ends the wait; run() then checks the
					// generation again.
					return;
				}
			}
		}
	}

	/**
	 * 内存 -> 缓存文件 -> 下载, 然后解码并放入内存缓存. Runs on a loader thread.
	 */
	private static Bitmap loadBitmap(String imageUrl, String cacheKey, boolean cacheOnly, int reqWidth, int reqHeight) {
		BitmapCache cache = BitmapCache.getInstance();
		// Another task may have filled memory for this key while this one waited.
		Bitmap bitmap = cache.getMemoryBitmap(cacheKey);
		if (bitmap != null) {
			return bitmap;
		}

		File file = cache.getCacheFile(cacheKey);
		// A zero-length file counts as missing; cache-only requests return null instead of
		// downloading.
		if (!file.exists() || file.length() == 0) {
			if (cacheOnly || !download(imageUrl, file)) {
				return null;
			}
		}

		try {
			// Both sizes must be positive to scale; 0x0 decodes at full size.
			if (reqWidth > 0 && reqHeight > 0) {
				bitmap = cache.loadScaledBitmap(cacheKey, reqWidth, reqHeight);
			} else {
				bitmap = cache.loadDiskBitmap(cacheKey);
			}
		} catch (OutOfMemoryError e) {
			// The whole memory cache is emptied to free room, and this request fails with null.
			cache.clear();
			return null;
		}

		if (bitmap != null) {
			BitmapCache.getInstance().putBitmap(cacheKey, bitmap);
		}
		return bitmap;
	}

	/**
	 * 先下载到临时文件, 完整后再改名, 其他线程不会读到半个文件.
	 */
	private static boolean download(String imageUrl, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The thread id in the name, as in "x.jpg.tmp17", keeps two loader threads fetching the
		// same file from writing one temp file.
		File tmpFile = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		boolean ok = HttpUtil.downloadFile(imageUrl, tmpFile) && tmpFile.length() > 0
				&& (tmpFile.renameTo(file) || (file.exists() && file.length() > 0));
		// Removes the temp file after a failure or a failed rename.
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		return ok;
	}

	private final class LoadTask implements Runnable {
		private final String imageUrl;
		private final String cacheKey;
		private final boolean cacheOnly;
		private final int reqWidth;
		private final int reqHeight;
		private final String requestKey;
		private final ArrayList<BitmapCallback> waiting;
		private final int requestGeneration;

		LoadTask(String imageUrl, String cacheKey, boolean cacheOnly, int reqWidth, int reqHeight,
				String requestKey, ArrayList<BitmapCallback> waiting, int requestGeneration) {
			this.imageUrl = imageUrl;
			this.cacheKey = cacheKey;
			this.cacheOnly = cacheOnly;
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
			this.requestKey = requestKey;
			this.waiting = waiting;
			this.requestGeneration = requestGeneration;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			// Checked again after the wait, since stop() may run while the thread is paused.
			if (requestGeneration == generation) {
				waitIfPaused();
				if (requestGeneration == generation) {
					bitmap = loadBitmap(imageUrl, cacheKey, cacheOnly, reqWidth, reqHeight);
				}
			}

			final ArrayList<BitmapCallback> callbacks;
			synchronized (pending) {
				// Removed only while the map still holds this list, since after stop() a newer
				// request may have put its own list under the same key.
				if (pending.get(requestKey) == waiting) {
					pending.remove(requestKey);
				}
				if (requestGeneration != generation) {
					return;
				}
				// No caller can reach waiting once it leaves pending, so this copy holds every
				// callback.
				callbacks = new ArrayList<BitmapCallback>(waiting);
			}

			final Bitmap result = bitmap;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread, because stop() may run between the post
					// and its execution.
					if (requestGeneration != generation) {
						return;
					}
					for (BitmapCallback callback : callbacks) {
						callback.onBitmapLoaded(result);
					}
				}
			});
		}
	}
}
