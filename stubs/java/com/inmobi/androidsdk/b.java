// Stand-in for the InMobi 3.x SDK: interstitial state.
package com.inmobi.androidsdk;

public enum b {
	INIT, READY
}
