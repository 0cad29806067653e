/*
 * Immob ad callbacks that display an ad as soon as it is received. They call
 * IntentLauncher.openHome when loading fails or the ad screen is dismissed; leaving the app and
 * presenting the screen are ignored.
 */
package com.peldevo.pad.ad;

import android.app.Activity;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

import com.peldevo.pad.util.IntentLauncher;

public final class ImmobDefaultListener implements LMAdListener {

    private final Activity activity;

	public ImmobDefaultListener(Activity activity) {
        this.activity = activity;
    }

	@Override
	public final void onFailedToReceiveAd(ImmobView adView, int errorCode) {
		IntentLauncher.openHome(activity);

	}

	@Override
	public final void onDismissScreen(ImmobView adView) {
		IntentLauncher.openHome(activity);

	}

	@Override
	public final void onLeaveApplication(ImmobView adView) {
	}

	@Override
	public final void onPresentScreen(ImmobView adView) {
	}

	@Override
	public final void onAdReceived(ImmobView adView) {
		adView.display();

	}

}
