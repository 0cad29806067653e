/*
 * Background thread that downloads every image URL of a WebImageViewerActivity, preferring the
 * current image and its neighbours. Each pass reorders the queue from the activity's currentIndex,
 * takes one URL, downloads it if missing, and posts STATE_READY or STATE_NONE back to the
 * activity. It stops when the queue is empty or the activity's finishing flag is set.
 */
package com.peldevo.pad.activity;

import com.peldevo.pad.util.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;

final class ImagePreloadThread extends Thread {
	final WebImageViewerActivity activity;

	public final void run() {
		// 10 is THREAD_PRIORITY_BACKGROUND, which keeps this work below the UI thread.
		android.os.Process.setThreadPriority(10);
		ArrayList preloadQueue = new ArrayList(Arrays.asList(activity.imageUrls));
		String url = null;
		
		while (preloadQueue.size() > 0 && !activity.finishing) {
			int preIndex = activity.currentIndex - 1;
			int nextIndex = activity.currentIndex + 1;
			
			// move the neighbours of the current image to the front of the queue
			if (preIndex >= 0 && preloadQueue.contains(activity.imageUrls[preIndex])) {
				preloadQueue.remove(activity.imageUrls[preIndex]);
				preloadQueue.add(0, activity.imageUrls[preIndex]);
			}
			
			// The next image is moved to the front after the previous one, so next ends at index 0
			// and previous at index 1.
			if (nextIndex < activity.imageUrls.length && preloadQueue.contains(activity.imageUrls[nextIndex])) {
				preloadQueue.remove(activity.imageUrls[nextIndex]);
				preloadQueue.add(0, activity.imageUrls[nextIndex]);
			}
			
			// Example: with currentIndex 3 and urls 2 and 4 still queued, url 3 is taken first. If
			// url 3 is already done, url 4 comes next, then url 2.
			if (preloadQueue.remove(activity.imageUrls[activity.currentIndex])) {
				url = activity.imageUrls[activity.currentIndex];
			} else {
				url = (String) preloadQueue.remove(0);
			}
			if (HttpUtil.downloadIfMissing(url)) {
				WebImageViewerActivity.galleryAdapter.loadBitmap(url);
				// Each URL is removed from the queue before its download, so a failed URL is not
				// retried here.
				activity.postMessage(url, WebImageViewerActivity.STATE_READY);
			} else {
				activity.postMessage(url, WebImageViewerActivity.STATE_NONE);
			}
		}
	}
	
	ImagePreloadThread(WebImageViewerActivity activity) {
		this.activity = activity;
	}
}
