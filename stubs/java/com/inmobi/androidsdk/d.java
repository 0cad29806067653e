// Stand-in for the InMobi 3.x SDK: interstitial listener (the stand-in only calls onAdRequestFailed).
package com.inmobi.androidsdk;

public interface d {
	void onShowAdScreen(a_2 ad);

	void onDismissAdScreen(a_2 ad);

	void onAdRequestFailed(a_2 ad, h errorCode);

	void onAdRequestLoaded(a_2 ad);

	void onLeaveApplication(a_2 ad);
}
