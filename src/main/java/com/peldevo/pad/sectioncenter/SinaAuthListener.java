/*
 * Handles authorization results for subOtherActivity. A bundle with an access_token starts a
 * SectionBindTask, and a missing token shows a retry toast. The overloads taking i and j show the
 * same toast, and the no-argument overload passes cancellation on to the activity.
 */
package com.peldevo.pad.sectioncenter;

import android.os.Bundle;

import com.peldevo.pad.util.IntentLauncher;

public final class SinaAuthListener implements com.weibo.sdk.android.f {

	final subOtherActivity activity;
	
	public SinaAuthListener(subOtherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a() {
		subOtherActivity.onAuthCancelled(activity);
	}
	
	@Override
	public void a(Bundle bundle) {
		String accessToken = bundle.getString("access_token");
		if (accessToken == null) {
			IntentLauncher.showToastText("授权失败，请重试！", activity);
		} else {
			new SectionBindTask(activity, accessToken, activity).execute();
		}
	}
	
	@Override
	public void a(com.weibo.sdk.android.i exception) {
		IntentLauncher.showToastText("授权失败，请重试！", activity);
	}
	
	@Override
	public void a(com.weibo.sdk.android.j error) {
		IntentLauncher.showToastText("授权失败，请重试！", activity);
	}
	
}
