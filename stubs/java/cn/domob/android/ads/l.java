// Stand-in for the Domob splash ad SDK (obfuscated names kept as the app calls them): never has an
// ad; loading reports failure (n.c()) to the listener asynchronously on the main looper.
package cn.domob.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class l {
	private n listener;

	public l(Context context, String appendId, String publisherId, m mode) {
	}

	/** Starts loading: the listener (set now or right after) hears c(), load failed. */
	public void b() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.c();
				}
			}
		});
	}

	/** Sets the listener. */
	public void a(n listener) {
		this.listener = listener;
	}

	/** Whether a splash ad is ready: never. */
	public boolean a() {
		return false;
	}

	/** Shows the splash ad on the given root view: nothing to show. */
	public void a(Activity activity, View root) {
	}
}
