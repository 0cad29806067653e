/*
 * Decodes a picked image Uri in the background into a small preview plus the PNG bytes that
 * TweetActivity keeps in imageData. The preview is sampled toward 200×200. When the activity has
 * no originalImageUrl, imageData is replaced by a second decode, sampled toward 400×400 on wifi or
 * 200×200 otherwise. onPostExecute shows the preview in articleImage if present, else on the image
 * button; on failure it clears imageData and restores the add-photo button.
 */
package com.peldevo.pad.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.FileUtil;
import com.peldevo.pad.util.Logger;
import com.peldevo.pad.util.SystemUtil;

import java.io.FileNotFoundException;

final class TweetPictureTask extends AsyncTask<Uri, Object, Object> {

	final TweetActivity activity;

	private Bitmap loadBitmap(Uri... params) {
		Bitmap bitmap = null;
		// A null Uri yields null, which onPostExecute treats as no picture.
		if (params[0] != null) {
			ContentResolver resolver = activity.getContentResolver();
			try {
				byte[] data = FileUtil.readBytes(resolver.openInputStream(params[0]));
				if (data != null) {
					bitmap = BitmapUtil.decodeSampledBytes(data, 200, 200);
					if (bitmap != null) {
						activity.imageData = BitmapUtil.toPngBytes(bitmap);
					}
				
					// Checked whether or not the preview decode succeeded.
					if (activity.originalImageUrl == null) {
						// the uploaded image is larger on wifi; the preview stays small
						Bitmap upload;
						if (SystemUtil.isWifiConnected(activity)) {
							upload = BitmapUtil.decodeSampledBytes(data, 400, 400);
						} else {
							upload = BitmapUtil.decodeSampledBytes(data, 200, 200);
						}
						activity.imageData = BitmapUtil.toPngBytes(upload);
					}
				}
			} catch (FileNotFoundException e) {
				// Errors are only logged; bitmap stays null, so onPostExecute clears the picture.
				Logger.error("Picture not found!", e.toString());
			} catch (ApiException2 e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	protected final Object doInBackground(Uri... params) {
		return loadBitmap(params);
	}

	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap == null) {
			// Clears imageData so a failed pick leaves nothing to upload.
			activity.imageData = null;
			activity.imageButton.setImageResource(R.drawable.photo_add_selector);
			activity.imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			if (activity.articleImage == null) {
				// Without an article image, the preview fills the button and is cropped to it.
				activity.imageButton.setImageBitmap(bitmap);
				activity.imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				activity.articleImage.setImageBitmap(bitmap);
			}
		}
	}

	TweetPictureTask(TweetActivity activity) {
		this.activity = activity;
	}
}
