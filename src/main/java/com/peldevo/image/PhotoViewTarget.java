/*
 * Shows a bitmap loaded for the large-image viewer in the PhotoView and flips the WebImageSwitcher
 * to child 1, but only while the switcher's url is still the url this target was created with.
 */
package com.peldevo.image;

import android.graphics.Bitmap;

import com.peldevo.widgets.WebImageSwitcher;

import lib.xianguo.widget.photoview.PhotoView;

/**
 * 大图浏览: 图片加载好后放进PhotoView, 并让WebImageSwitcher从占位图切换到图片.
 */
public final class PhotoViewTarget implements BitmapCallback {

	private final PhotoView photoView;
	private final String imageUrl;
	private final WebImageSwitcher switcher;

	public PhotoViewTarget(PhotoView photoView, String imageUrl, WebImageSwitcher switcher) {
		this.photoView = photoView;
		this.imageUrl = imageUrl;
		this.switcher = switcher;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		// The switcher may have been given another url while this one loaded.
		if (bitmap == null || imageUrl == null || !imageUrl.equals(switcher.getImageUrl())) {
			return;
		}
		photoView.setImageBitmap(bitmap);
		// A failed or stale load never reaches this line, so the switcher keeps its current child.
		switcher.setDisplayedChild(1);
	}
}
