/*
 * Keeps decoded bitmaps in a single shared in-memory LRU whose byte budget depends on the device
 * memory class, backed by image files in the cache/image2/ directory. getBitmap checks memory
 * first, then decodes the disk file through loadDiskBitmap and stores the result with putBitmap.
 * loadScaledBitmap also checks memory first but never stores what it decodes. Disk files are named
 * by JsonUtil.toCacheKey of the URL, while memory entries use the caller's key as given. clear,
 * also reached through release, empties and drops the LRU and resets the singleton, so the next
 * getInstance builds a new cache.
 */
package com.peldevo.pad.base;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.FileUtil;
import com.peldevo.pad.util.JsonUtil;

import java.io.File;

public final class BitmapCache implements Releasable {

	/**
	 * 单例
	 */
	private static BitmapCache instance;
	public App app;
	private android.support.v4.util.LruCache memCache = null;

	private BitmapCache() {
		app = App.getInstance();
		int cacheSize = 1;
		// The memory class is stored in preferences; -1 means it is not stored yet, so
		// ActivityManager is asked once and the answer is saved for later starts.
		int memoryCap = ConfigPrefs.getIntOrDefault("system_max_memory", -1, App.getInstance());
		if(memoryCap == -1) {
			ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	        memoryCap = am.getMemoryClass();
	        ConfigPrefs.putInt("system_max_memory", memoryCap);
		}
        app.setSystemMaxMemory(memoryCap);
        // Budget in MB: up to 16 gives 1, up to 32 gives 3, otherwise an eighth by integer
        // division, e.g. 64 gives 8 and 100 gives 12.
        if(memoryCap <= 16) {
        	cacheSize = 1;
        } else if(memoryCap <= 32) {
        	cacheSize = 3;
        } else {
	        cacheSize = memoryCap / 8;
        }
        // Converts MB to bytes, e.g. 8 becomes 8,388,608.
        cacheSize *= 1024 * 1024; // bytes
        
        // sizeOf returns each bitmap's byte size, so the LRU evicts against the byte budget rather
        // than an entry count.
        memCache = new android.support.v4.util.LruCache(cacheSize) {
        	@Override
        	protected final int sizeOf(Object key, Object value) {
        		return BitmapUtil.getBitmapSize((Bitmap) value);
        	}
        };
        
        app.addLowMemoryListener(this);
	}
	
	/**
	 * 获取实例(单例)
	 */
	public static synchronized BitmapCache getInstance() {
		// The image directory is created only when a new instance is built.
		if (instance == null) {
			instance = new BitmapCache();
			String imagePath = CacheStorage.getImage2Dir(instance.app);
			new File(imagePath).mkdirs();
		}
		return instance;
	}

	/**
	 * 检测内存是否拥有key处的对象
	 * 
	 * @param key
	 *            要检查对象的key
	 * 
	 * @return 拥有则true，否则false
	 */
	public boolean contains(String key) {
		// A null key, or a cache already cleared, counts as absent.
		return key == null || memCache == null ? false : memCache.get(key) != null;
	}

	public void clear() {
		if(memCache != null) {
			memCache.evictAll();
			memCache = null;
			// With memCache null, later memory calls on an old reference to this object find
			// nothing and store nothing.
			instance = null;
		}
	}

	public synchronized Uri getCachedUri(String imageURL) {
		String key = JsonUtil.toCacheKey(imageURL);

		String localPathOfOnePic = CacheStorage.getImage2Dir(app) + key;
		File file = new File(localPathOfOnePic);
		return file.exists() ? Uri.fromFile(file) : null;
	}

	public synchronized String getCachedFilePath(String imageURL) {
		String key = JsonUtil.toCacheKey(imageURL);

		String localPathOfOnePic = CacheStorage.getImage2Dir(app) + key;
		File file = new File(localPathOfOnePic);
		return file.exists() ? localPathOfOnePic : null;
	}

	/**
	 * A failed disk decode yields null, which putBitmap ignores, so misses are not stored.
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bm = (Bitmap) memCache.get(key);
		if(bm != null) {
			return bm;
		}
		
		//如果不在内存里，就加载到内存里
		bm = loadDiskBitmap(key);
		putBitmap(key, bm);
		return bm;
	}
	
	public Bitmap getMemoryBitmap(String key) {
		return memCache != null ? (Bitmap) memCache.get(key) : null;
	}
	
	public void putBitmap(String key, Bitmap bitmap) {
		if(memCache == null) return;

		// An existing entry is never replaced, and any exception from put is swallowed.
		if(memCache.get(key) == null && bitmap != null) {
			try {
				memCache.put(key, bitmap);
			} catch (Exception e) {}
		}
	}

	public void removeBitmap(String key) {
		if(memCache != null && (Bitmap) memCache.get(key) != null) {
			memCache.remove(key);
		}
	}

	public Bitmap loadScaledBitmap(String imageUrl, int inWidth, int inHeight) {
		Bitmap bitmap = getMemoryBitmap(imageUrl);
		if(bitmap != null) {
			return bitmap;
		}
		
		File file = getCacheFile(imageUrl);
		if (file.exists()) {
			final String filePath = file.getPath();
			bitmap = BitmapUtil.decodeSampledFile(filePath, inWidth, inHeight);
			if (bitmap == null) {
				file.delete();
			} else {
				// A fresh modified time keeps the file from being removed by age-based trimming in
				// CacheStorage.
				file.setLastModified(System.currentTimeMillis()); // 保持较少被删
			}

			return bitmap;
		}
		
		return null;
	}

	public Bitmap loadDiskBitmap(String imageUrl) {
		File file = getCacheFile(imageUrl);
		if (file.exists()) {
			Bitmap bitmap = FileUtil.decodeSampledBitmap(file);
			if (bitmap != null) {
				file.setLastModified(System.currentTimeMillis()); // 保持较少被删
				return bitmap;
			}
	
			file.delete();
		}

		return null;
	}

	/**
	 * A disk file counts only if it is non-empty.
	 */
	public boolean hasCachedImage(String imageURL) {
		if (imageURL == null)
			return false;

		if (contains(imageURL))
			return true;

		File file = getCacheFile(imageURL);
		return file.exists() && file.length() > 0;
	}

	public File getCacheFile(String imageURL) {
		String key = JsonUtil.toCacheKey(imageURL);
		return new File(CacheStorage.getImage2Dir(app) + key);
	}

	@Override
	public void release() {
		clear();
	}
}
