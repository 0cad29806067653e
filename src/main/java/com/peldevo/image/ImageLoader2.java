/*
 * Static shortcuts to ImageLoader.load. They use the url as cache key unless one is given, and
 * size 0x0 (full-size decode) unless a size is given. The several names with the same arguments
 * all forward to the same loadImage. clearCache empties only BitmapCache memory.
 */
package com.peldevo.image;

import android.widget.ImageView;

import com.peldevo.pad.base.BitmapCache;

/**
 * 图片加载的静态入口, 交给ImageLoader完成.
 */
public final class ImageLoader2 {

	/**
	 * 程序启动时调用, 建好加载线程.
	 */
	public static void init() {
		// Builds the singleton early, so its main-thread handler and pool exist before the first
		// load.
		ImageLoader.getInstance();
	}

	/**
	 * 加载图片并显示到imageView上; 失败时imageView保持原样.
	 */
	public static void loadImage(String imageUrl, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// A failed load leaves the view as it was, because ImageLoadCallback ignores a null
		// bitmap.
		ImageLoader.getInstance().load(imageUrl, imageUrl, new ImageLoadCallback(imageView, imageUrl), false, 0, 0);
	}

	public static void displayImage(String imageUrl, ImageView imageView) {
		loadImage(imageUrl, imageView);
	}

	public static void display(String imageUrl, ImageView imageView) {
		loadImage(imageUrl, imageView);
	}

	public static void load(String imageUrl, ImageView imageView) {
		loadImage(imageUrl, imageView);
	}

	/**
	 * 加载图片, 在主线程交给callback; 失败时交给它null.
	 */
	public static void loadImage(String imageUrl, BitmapCallback callback) {
		// A null or empty url hands the callback null.
		ImageLoader.getInstance().load(imageUrl, imageUrl, callback, false, 0, 0);
	}

	public static void load(String imageUrl, BitmapCallback callback) {
		loadImage(imageUrl, callback);
	}

	public static void loadBitmap(String imageUrl, BitmapCallback callback) {
		loadImage(imageUrl, callback);
	}

	/**
	 * The image is stored under cacheKey (memory and cache directory) instead of its url.
	 */
	public static void loadImage(String imageUrl, String cacheKey, BitmapCallback callback) {
		ImageLoader.getInstance().load(imageUrl, cacheKey, callback, false, 0, 0);
	}

	public static void loadImage(String imageUrl, BitmapCallback callback, int reqWidth, int reqHeight) {
		loadImageSized(imageUrl, callback, false, reqWidth, reqHeight);
	}

	/**
	 * 按reqWidth x reqHeight缩小解码.
	 *
	 * @param cacheOnly true时只从缓存读取, 不下载
	 */
	public static void loadImageSized(String imageUrl, BitmapCallback callback, boolean cacheOnly, int reqWidth, int reqHeight) {
		// With cacheOnly true and no cache file, the callback receives null.
		ImageLoader.getInstance().load(imageUrl, imageUrl, callback, cacheOnly, reqWidth, reqHeight);
	}

	/**
	 * 清空内存中的图片, 打开新页面前调用; 缓存目录里的文件保留.
	 */
	public static void clearCache() {
		// Cache files stay, so later loads decode from disk without downloading again; loads
		// already under way go on.
		BitmapCache.getInstance().clear();
	}

	public static void reset() {
		clearCache();
	}
}
