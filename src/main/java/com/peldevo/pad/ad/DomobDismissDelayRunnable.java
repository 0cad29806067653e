/*
 * Delayed job posted by DomobListener.b. When it runs, it calls IntentLauncher.openHome for the
 * stored activity.
 */
package com.peldevo.pad.ad;

import android.app.Activity;

import com.peldevo.pad.util.IntentLauncher;

final class DomobDismissDelayRunnable implements Runnable{
	
	final DomobListener outer;
	private final Activity activity;
	
	DomobDismissDelayRunnable(DomobListener domobListener,Activity activity) {
		this.outer = domobListener;
		this.activity = activity;
	}

	@Override
	public final void run() {
		IntentLauncher.openHome(activity);
	}
	
}
