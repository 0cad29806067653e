// Stand-in for the Sina Weibo Android SDK 2.x: sign-in callback (obfuscated names kept as the app calls them).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface f {
	/** Signed in; the values carry "access_token". Never called by the stand-in. */
	void a(Bundle values);

	/** Sign-in cancelled. */
	void a();

	void a(i exception);

	void a(j error);
}
