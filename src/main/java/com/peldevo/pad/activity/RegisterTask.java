package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.loader.LoginSyncTask;
import com.peldevo.pad.model.UserInfo;

/**
 * Sends the registration form of RegisterActivity. A new account is then signed in through
 * LoginSyncTask, which merges the local sections into it and finishes the screen with RESULT_OK.
 */
final class RegisterTask extends AsyncTask<Object, Object, UserInfo> {

	final RegisterActivity activity;
	private Dialog progressDialog = null;
	private ApiException2 error = null;

	RegisterTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = activity.showProgressDialog("注册中...", new DialogInterface.OnCancelListener() {
			public final void onCancel(DialogInterface dialog) {
				// A cancelled task skips onPostExecute, so no login follows.
				cancel(true);
			}
		});
	}

	@Override
	protected final UserInfo doInBackground(Object... params) {
		try {
			return AccountApi.register(activity.userName, activity.email, activity.password, activity.avatarBytes);
		} catch (ApiException2 e) {
			error = e;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(UserInfo result) {
		activity.dismissDialog(progressDialog);
		if (error != null) {
			activity.showToastText(error.getMessage());
		} else if (result == null) {
			activity.showToastText("注册失败，请重试！");
		} else {
			new LoginSyncTask(activity.userName, activity.password,
					!SectionManager.getInstance().isEmpty(), activity).execute();
		}
	}
}
