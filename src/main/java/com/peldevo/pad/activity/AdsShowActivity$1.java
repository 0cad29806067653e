/*
 * Runnable that AdsShowActivity posts three seconds after creation to show an ad. It checks the
 * Domob, InMobi and Immob objects in that order and uses the first one that is set and passes its
 * own check. If none does, it shows a toast and opens the home screen.
 */
package com.peldevo.pad.activity;

import android.widget.Toast;

import cn.immob.sdk.ImmobView;

import com.peldevo.pad.R;
import com.peldevo.pad.util.IntentLauncher;

final class AdsShowActivity$1 implements Runnable {
	final AdsShowActivity activity;

	AdsShowActivity$1(AdsShowActivity adsshowactivity) {
		super();
		activity = adsshowactivity;
	}

	@Override
	public final void run() {
		if (activity.domobAd != null && activity.domobAd.a()) {
			activity.domobAd.a(activity, activity.findViewById(R.id.adsshow_rootlayout));
		} else if (activity.inmobiAd != null && activity.inmobiAd.a() == com.inmobi.androidsdk.b.READY) {
			activity.inmobiAd.b();
		} else if (activity.immobAdView != null && activity.immobAdView.isAdReady()) {
			ImmobView splash = activity.immobAdView;
			if (splash.isAdReady()) {
				splash.display();
			} else {
				IntentLauncher.openHome(activity);
			}
		} else {
			// Reached when every ad field is null or none passed its check.
			Toast.makeText(activity, "进入home", Toast.LENGTH_SHORT).show();
			IntentLauncher.openHome(activity);
		}
	}
}
