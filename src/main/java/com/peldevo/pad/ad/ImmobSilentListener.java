/*
 * Immob ad callbacks that only display a received ad. Failures, dismissal and the other events are
 * ignored, so nothing navigates away.
 */
package com.peldevo.pad.ad;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

public final class ImmobSilentListener implements LMAdListener {

	@Override
	public final void onFailedToReceiveAd(ImmobView adView, int errorCode) {

	}

	@Override
	public final void onDismissScreen(ImmobView adView) {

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
