package com.peldevo.pad.ad;

import android.app.Activity;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

import com.peldevo.pad.util.IntentLauncher;

/**
 * Displays the ad once it is received. Opens the home screen when the ad fails to load or is
 * dismissed.
 */
public final class ImmobDefaultListener implements LMAdListener {

    private final Activity activity;

	public ImmobDefaultListener(Activity activity) {
        this.activity = activity;
    }

	@Override
	public final void onFailedToReceiveAd(ImmobView arg0, int arg1) {
		IntentLauncher.openHome(activity);

	}

	@Override
	public final void onDismissScreen(ImmobView arg0) {
		IntentLauncher.openHome(activity);

	}

	@Override
	public final void onLeaveApplication(ImmobView arg0) {
	}

	@Override
	public final void onPresentScreen(ImmobView arg0) {
	}

	@Override
	public final void onAdReceived(ImmobView arg0) {
		arg0.display();

	}

}
