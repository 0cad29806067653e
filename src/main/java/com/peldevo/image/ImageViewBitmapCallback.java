package com.peldevo.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.peldevo.pad.util.BitmapUtil;

/**
 * 头像: 加载好的图片裁成圆形再显示, 与BitmapUtil从内存取到时的显示一致.
 * On failure the default or fallback bitmap the caller set stays.
 */
public final class ImageViewBitmapCallback extends ImageLoadCallback {

	public ImageViewBitmapCallback(ImageView imageView, String imageUrl) {
		super(imageView, imageUrl);
	}

	@Override
	void display(ImageView view, Bitmap bitmap) {
		Bitmap circle = BitmapUtil.createCircleBitmap(bitmap);
		if (circle != null) {
			view.setImageBitmap(circle);
		}
	}
}
