/*
 * Fetches a GIF's bytes, reading the bitmap cache's file when it exists and otherwise downloading
 * into that file first, and gives them to the activity's gifView.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.util.FileUtil;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.ImageContentProvider;
import com.peldevo.pad.util.JsonUtil;

import java.io.File;

final class GifLoadTask extends AsyncTask<String, Void, byte[]> {
	final GifViewActivity activity;

	GifLoadTask(GifViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected byte[] doInBackground(String... params) {

		final String urlString = JsonUtil.urlDecode(params[0]);
		// content URLs are mapped to a file path through ImageContentProvider, and the result is
		// decoded again before it serves as both the cache key and the download address.
		final String filePath = urlString.startsWith("content") ? ImageContentProvider
				.getFilePath(urlString) : urlString;
		final String requestPath = JsonUtil.urlDecode(filePath);
		final File cacheFile = BitmapCache.getInstance().getCacheFile(
				requestPath);
		if (cacheFile.exists()) {
			return FileUtil.readFileBytes(cacheFile);
		} else {
			// 下载保存
			final boolean status = HttpUtil.downloadFile(requestPath,
					cacheFile);
			if (status) {
				return FileUtil.readFileBytes(cacheFile);
			} else {
				// A failed download yields null, which onPostExecute ignores, so the view is left
				// unchanged.
				return null;
			}
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		if (result != null && activity.gifView != null) {
			activity.gifView.setGifImage(result);
		}
	}
}
