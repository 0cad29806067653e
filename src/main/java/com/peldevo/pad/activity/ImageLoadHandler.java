/*
 * Main-thread handler for URLs posted by the preload thread. It records URLs that arrive with
 * STATE_NONE in pendingUrls, asks the pager view showing that URL to load its image, and refreshes
 * the gallery.
 */
package com.peldevo.pad.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.peldevo.widgets.WebImageSwitcher;

import java.lang.ref.WeakReference;

final class ImageLoadHandler extends Handler {

	WeakReference activityRef;
	
	public final void handleMessage(Message msg) {
		String url = (String) msg.obj;
		// The view lookup below runs for both states, not only for STATE_READY.
		if (msg.what == WebImageViewerActivity.STATE_NONE) {
			WebImageViewerActivity.pendingUrls.add(url);
		}
		ImagePagerAdapter adapter = WebImageViewerActivity.pagerAdapter;
		
		// Stops at the first view whose URL matches and skips null entries.
		for (int i = 0; i < adapter.views.size(); i++) {
			WebImageSwitcher webImageSwitcher = (WebImageSwitcher) adapter.views.get(i);
			if (webImageSwitcher != null && url.equals(webImageSwitcher.getImageUrl())) {
				webImageSwitcher.loadImage();
				break;
			}
		}
		WebImageViewerActivity.galleryAdapter.notifyDataSetChanged();
	}
	
	ImageLoadHandler(Activity activity) {
		activityRef = new WeakReference(activity);
	}
}
