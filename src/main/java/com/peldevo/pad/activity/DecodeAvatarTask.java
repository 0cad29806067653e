package com.peldevo.pad.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.FileUtil;
import com.peldevo.pad.util.Logger;

import java.io.FileNotFoundException;

/**
 * Decodes the avatar taken by the camera or picked from the gallery. On success it is shown in
 * RegisterActivity and its PNG bytes become the avatar sent with the registration.
 */
final class DecodeAvatarTask extends AsyncTask<Uri, Object, Bitmap> {

	final RegisterActivity activity;
	private byte[] avatarBytes = null;

	DecodeAvatarTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Bitmap doInBackground(Uri... params) {
		Bitmap bitmap = null;
		if (params[0] != null) {
			try {
				byte[] data = FileUtil.readBytes(activity.getContentResolver().openInputStream(params[0]));
				if (data != null) {
					// Avatars are shown at 120x120, so a larger picture is sampled down.
					bitmap = BitmapUtil.decodeSampledBytes(data, 120, 120);
					if (bitmap != null) {
						avatarBytes = BitmapUtil.toPngBytes(bitmap);
					}
				}
			} catch (FileNotFoundException e) {
				Logger.error("Avatar not found!", e.toString());
			} catch (ApiException2 e) {
				Logger.error("Avatar not readable!", e.toString());
			}
		}
		return bitmap;
	}

	/**
	 * A picture that cannot be read, as after a cancelled capture, leaves the current avatar as
	 * it was.
	 */
	@Override
	protected final void onPostExecute(Bitmap result) {
		if (result != null) {
			activity.avatarBytes = avatarBytes;
			activity.avatarView.setImageBitmap(result);
			activity.avatarView.setVisibility(View.VISIBLE);
		}
	}
}
