/*
 * Delivers the image cache size, computed on a background thread, to the settings screen on the
 * main thread, holding the activity only through a weak reference.
 */
package com.peldevo.setting;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CacheSizeHandler extends Handler{

	WeakReference activityRef;
	
	CacheSizeHandler(Activity activity) {
		activityRef = new WeakReference(activity);
	}
	@Override
	public final void handleMessage(Message msg)
	{
		Activity activity = (Activity)this.activityRef.get();
		// Message code 1 carries the size string, and the message is dropped when the activity has
		// been collected or is finishing.
		if ((msg.what == 1) && (activity != null) && (!activity.isFinishing()))
		{
			XgPadPreferenceActivity.cacheSizeText = ("当前缓存大小为：" + msg.obj);
			XgPadPreferenceActivity.clearCachePreference.setSummary(XgPadPreferenceActivity.cacheSizeText);
		}
	}
	
}
