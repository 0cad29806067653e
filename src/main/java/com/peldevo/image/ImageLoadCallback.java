package com.peldevo.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把加载好的图片显示到ImageView上.
 * The bitmap is dropped when the view has meanwhile been given another image: a String tag that
 * differs from the url, or a later request for the same view.
 */
public class ImageLoadCallback implements BitmapCallback {

	final ImageView imageView;
	final String imageUrl;

	public ImageLoadCallback(ImageView imageView, String imageUrl) {
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		// 加载失败时保留调用者设置的默认图
		if (bitmap == null || imageView == null) {
			return;
		}
		Object tag = imageView.getTag();
		if (tag instanceof String && !tag.equals(imageUrl)) {
			return;
		}
		if (!ImageLoader.getInstance().isCurrent(imageView, imageUrl)) {
			return;
		}
		display(imageView, bitmap);
	}

	void display(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
