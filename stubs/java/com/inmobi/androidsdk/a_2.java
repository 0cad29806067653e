// Stand-in for the InMobi 3.x SDK interstitial (obfuscated names kept as the app calls them):
// never loads; a request reports "no fill" to the listener asynchronously on the main looper.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
	private d listener;

	public a_2(Activity activity, String appId) {
	}

	/** Sets the listener. */
	public void a(d listener) {
		this.listener = listener;
	}

	/** Requests an ad: fails with h.NO_FILL. */
	public void a(f request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdRequestFailed(a_2.this, h.NO_FILL);
				}
			}
		});
	}

	/** Current state: never READY. */
	public b a() {
		return b.INIT;
	}

	/** Shows the ad: nothing to show. */
	public void b() {
	}
}
