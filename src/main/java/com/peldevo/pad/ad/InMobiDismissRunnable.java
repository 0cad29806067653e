/*
 * Delayed job posted by InMobiListener when the ad screen shows. When it runs, it calls
 * IntentLauncher.openHome for the stored activity.
 */
package com.peldevo.pad.ad;

import android.app.Activity;

import com.peldevo.pad.util.IntentLauncher;

final class InMobiDismissRunnable implements Runnable{
	
	final InMobiListener outer;
	private final Activity activity;
	
	InMobiDismissRunnable(InMobiListener iMobiListener, Activity activity) {
		this.outer = iMobiListener;
		this.activity = activity;
	}

	@Override
	public final void run() {
		IntentLauncher.openHome(activity);
	}
	
}
