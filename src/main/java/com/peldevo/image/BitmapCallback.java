package com.peldevo.image;

import android.graphics.Bitmap;

/**
 * 图片加载完成的回调, 在主线程调用.
 */
public interface BitmapCallback {

	/**
	 * bitmap is null when the image could not be downloaded or decoded.
	 */
	void onBitmapLoaded(Bitmap bitmap);
}
