// Stand-in for the Sina Weibo Android SDK 2.x: a sign-in dialog error (never raised by the stand-in).
package com.weibo.sdk.android;

public class j extends Exception {
	public j(String message) {
		super(message);
	}
}
