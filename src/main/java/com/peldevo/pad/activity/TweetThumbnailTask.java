/*
 * Decodes the thumbnail in the background, brings it under 30 KB where the scaling allows, and
 * shows it on TweetActivity's article image or image button. A null or empty source stores the
 * bundled no_pic_small placeholder as thumbnailData and returns null, so the button shows the
 * add-photo image. A Uri source is read twice, first for bounds and then sampled toward 100×100. A
 * URL source is read only if BitmapCache already holds its file.
 */
package com.peldevo.pad.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.util.BitmapUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a thumbnail from a content Uri or a cached image URL and stores it as PNG in
 * thumbnailData.
 */
final class TweetThumbnailTask extends AsyncTask<Object, Object, Bitmap> {

	final TweetActivity activity;

	private Bitmap loadBitmap(Object... params) {
		Bitmap bitmap = null;
		if (params[0] == null || "".equals(params[0])) {
			activity.thumbnailData = BitmapUtil.toPngBytes(BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_pic_small));
			return bitmap;
		}

		Bitmap source = null;
		if (params[0] instanceof Uri) {
			try {
				Uri imageUri = (Uri) params[0];
				ContentResolver resolver = activity.getContentResolver();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions and allocates no pixels.
				opts.inJustDecodeBounds = true;
				InputStream in = resolver.openInputStream(imageUri);
				try {
					BitmapFactory.decodeStream(in, null, opts);
				} finally {
					closeQuietly(in);
				}
				// A cancelled or undecodable bounds pass, with width or height -1, leaves source
				// null.
				if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
					source = null;
				} else {
					opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, 100, 100);
					opts.inJustDecodeBounds = false;
					in = resolver.openInputStream(imageUri);
					// The stream is reopened because the bounds pass consumed the first one.
					try {
						source = BitmapFactory.decodeStream(in, null, opts);
					} finally {
						closeQuietly(in);
					}
				}
			} catch (FileNotFoundException e) {
			}
		} else {
			if (BitmapCache.getInstance().hasCachedImage((String) params[0])) {
				String url = BitmapCache.getInstance().getCachedFilePath((String) params[0]);
				source = BitmapUtil.decodeSampledFile(url, 100, 100);
			}
		}
		// With no source, thumbnailData keeps its previous value and null is returned.
		if (source != null) {
			// shrink the thumbnail until it is below 30 KB
			do {
				if (BitmapUtil.getBitmapSize(source) < 30*1024) {
					bitmap = source;
					break;
				}
				// Sizes are tried in order: as decoded, then 80×80, then 60×60. The 60×60 result
				// is kept whatever its size.
				bitmap = Bitmap.createScaledBitmap(source, 80, 80, true);
				if (BitmapUtil.getBitmapSize(bitmap) < 30*1024) {
					break;
				}
				bitmap = Bitmap.createScaledBitmap(source, 60, 60, true);
			} while (false);
			
			if (bitmap == null) {
				// The placeholder is used if scaling produced no bitmap.
				bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_pic_small);
			}
			activity.thumbnailData = BitmapUtil.toPngBytes(bitmap);
		}
		return bitmap;
	}

	/**
	 * Close failures are swallowed, so the finally blocks cannot replace the decode result with an
	 * exception.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	protected final Bitmap doInBackground(Object... params) {
		return loadBitmap(params);
	}

	protected final void onPostExecute(Bitmap result) {
		if (result == null) {
			activity.imageButton.setImageResource(R.drawable.photo_add_selector);
			activity.imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			// Without an article image, the thumbnail fills the button and is cropped to it.
			if (activity.articleImage == null) {
				activity.imageButton.setImageBitmap(result);
				activity.imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				activity.articleImage.setImageBitmap(result);
			}
		}
	}

	TweetThumbnailTask(TweetActivity activity) {
		this.activity = activity;
	}
}
