// Stand-in for the Sina Weibo Android SDK 2.x: a sign-in failure (never raised by the stand-in).
package com.weibo.sdk.android;

public class i extends Exception {
	public i(String message) {
		super(message);
	}
}
