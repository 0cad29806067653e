/*
 * Implements the Domob interface n so that every callback leads home. Methods a and b each post a
 * job that calls IntentLauncher.openHome after 5000 ms, while c calls it at once.
 */
package com.peldevo.pad.ad;

import android.app.Activity;
import android.os.Handler;

import cn.domob.android.ads.n;

import com.peldevo.pad.util.IntentLauncher;

public final class DomobListener implements n {
    private final Activity activity;

	public DomobListener(Activity activity) {
        this.activity = activity;
    }

	@Override
	public final void a() {
		// new Handler() binds to the calling thread's Looper, so these callbacks must arrive on a
		// thread that has one.
		Handler handler = new Handler();
		handler.postDelayed(new DomobShowDelayRunnable(this,activity), 5000);
		

	}

	@Override
	public final void b() {
		Handler handler = new Handler();
		handler.postDelayed(new DomobDismissDelayRunnable(this,activity), 5000);

	}

	@Override
	public final void c() {
		IntentLauncher.openHome(activity);
	}
}
