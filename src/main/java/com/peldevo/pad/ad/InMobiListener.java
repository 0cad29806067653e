/*
 * InMobi ad callbacks that log every event under the tag "ABC" and route the user home. Home opens
 * six seconds after the ad screen shows, at once when it is dismissed, and at once after a failed
 * request, which also shows the error as a short toast. A loaded ad triggers adView.b.
 */
package com.peldevo.pad.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.inmobi.androidsdk.a_2;
import com.inmobi.androidsdk.d;
import com.inmobi.androidsdk.h;
import com.peldevo.pad.util.IntentLauncher;

public final class InMobiListener implements d {

	private final Activity activity;

	public InMobiListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShowAdScreen(a_2 adView) {
		Log.i("ABC", "onShowAdScreen");
		// The Handler binds to the calling thread's Looper, and the job runs 6000 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new InMobiDismissRunnable(this,activity), 6000);
		
	}

	@Override
	public final void onDismissAdScreen(a_2 adView) {
		Log.i("ABC", "onDismissAdScreen");
		IntentLauncher.openHome(activity);
	}

	@Override
	public final void onAdRequestFailed(a_2 adView, h errorCode) {
		Log.i("ABC", "onAdRequestFailed");
		Toast.makeText(activity, errorCode.toString(), Toast.LENGTH_SHORT).show();
		IntentLauncher.openHome(activity);
		
	}

	@Override
	public final void onAdRequestLoaded(a_2 adView) {
		Log.i("ABC", "onAdRequestLoaded");
		adView.b();

	}

	@Override
	public final void onLeaveApplication(a_2 adView) {
		Log.i("ABC", "onLeaveApplication");

	}
}
