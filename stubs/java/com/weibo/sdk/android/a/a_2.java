// Stand-in for the Sina Weibo Android SDK 2.x single-sign-on helper: sign-in always reports cancel
// (f.a(), posted on the main looper), never a token.
package com.weibo.sdk.android.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.e;
import com.weibo.sdk.android.f;

public class a_2 {
	public a_2(Activity activity, e weibo) {
	}

	/** Starts sign-in: the listener hears onCancel (a()) asynchronously. */
	public void a(final f listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a();
			}
		});
	}

	/** Result hand-back from onActivityResult; nothing to do. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
