// Stand-in for the Sina Weibo Android SDK 2.x: the app-key holder (obfuscated name kept as the app calls it).
package com.weibo.sdk.android;

public final class e {
	public final String appKey;
	public final String redirectUrl;

	private e(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	/** Returns a holder for the given app key and redirect URL. */
	public static e a(String appKey, String redirectUrl) {
		return new e(appKey, redirectUrl);
	}
}
