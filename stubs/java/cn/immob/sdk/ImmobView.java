// Stand-in for the Immob (LiMei) ad SDK: an empty view that never has an ad; setting the listener
// reports onFailedToReceiveAd asynchronously on the main looper.
package cn.immob.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ImmobView extends View {
	/** Error code passed to onFailedToReceiveAd. */
	public static final int NO_AD = -1;

	private LMAdListener listener;

	public ImmobView(Activity activity, String adUnitId) {
		super(activity);
	}

	public void setAdListener(LMAdListener adListener) {
		listener = adListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(ImmobView.this, NO_AD);
				}
			}
		});
	}

	public boolean isAdReady() {
		return false;
	}

	public void display() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
