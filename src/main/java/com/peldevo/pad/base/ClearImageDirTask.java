/*
 * Background task that empties the cache/image/ directory through FileUtil.clearDirectory; it
 * leaves cache/image2/ alone.
 */
package com.peldevo.pad.base;

import android.content.Context;

import com.peldevo.pad.util.FileUtil;

final class ClearImageDirTask extends BackgroundTask {

	private final Context context;

	ClearImageDirTask(Context c) {
		super();
		context = c;
	}

	@Override
	public void doTask() {
		String fileDir = CacheStorage.getCacheDir(context) + "image/";
		FileUtil.clearDirectory(fileDir);
	}
}
