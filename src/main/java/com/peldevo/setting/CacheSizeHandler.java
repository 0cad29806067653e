package com.peldevo.setting;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers the size from the background thread to the main thread.
 */
final class CacheSizeHandler extends Handler{

	WeakReference activityRef;
	
	CacheSizeHandler(Activity activity) {
		activityRef = new WeakReference(activity);
	}
	@Override
	public final void handleMessage(Message paramMessage)
	{
		Activity localActivity = (Activity)this.activityRef.get();
		// Drops the result if the activity is collected or finishing.
		if ((paramMessage.what == 1) && (localActivity != null) && (!localActivity.isFinishing()))
		{
			// Also stored statically so that later preference rebuilds reuse it.
			XgPadPreferenceActivity.cacheSizeText = ("当前缓存大小为：" + paramMessage.obj);
			XgPadPreferenceActivity.clearCachePreference.setSummary(XgPadPreferenceActivity.cacheSizeText);
		}
	}
	
}
