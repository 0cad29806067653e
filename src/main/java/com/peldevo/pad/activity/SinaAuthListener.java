package com.peldevo.pad.activity;

import android.os.Bundle;

import com.peldevo.pad.loader.LoginSyncTask;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;

/**
 * Weibo sign-in callbacks of RegisterAccountActivity. A token signs in to the own account through
 * a SINA LoginSyncTask; every failure shows the same retry toast.
 */
public final class SinaAuthListener implements com.weibo.sdk.android.f {

	final RegisterAccountActivity activity;

	private BaseActivity baseActivity;

	public SinaAuthListener(RegisterAccountActivity activity, BaseActivity baseActivity) {
		this.activity = activity;
		this.baseActivity = baseActivity;
	}

	/**
	 * A missing access_token shows the failure toast. Otherwise a SINA LoginSyncTask starts with
	 * the token and a null second credential; on success it returns RESULT_OK and finishes.
	 */
	public final void a(Bundle values) {
		String access_token = values.getString("access_token");
		if (access_token == null) {
			IntentLauncher.showToastText("授权失败，请重试！", baseActivity);
		} else {
			new LoginSyncTask(baseActivity, SectionType.SINA, new String[]{access_token, null}, false)
					.execute(new String[0]);
		}
	}

	/**
	 * Cancelled: the authorizer is dropped, so a later result is not routed to it.
	 */
	public final void a() {
		activity.sinaAuth = null;
	}

	public final void a(com.weibo.sdk.android.j e) {
		IntentLauncher.showToastText("授权失败，请重试！", baseActivity);
	}

	public final void a(com.weibo.sdk.android.i e) {
		IntentLauncher.showToastText("授权失败，请重试！", baseActivity);
	}

}
