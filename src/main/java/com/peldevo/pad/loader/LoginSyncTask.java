/*
 * Logs a user in on a background thread, behind a cancellable progress dialog, either with a
 * username and password or through a social login, then syncs the account's section list.
 * loginAndSync stores any failure in error and the sync outcome in syncResult. onPostExecute reads
 * those fields with its UserInfo result to choose between an error toast and the success path. On
 * success it saves the session, installs the synced sections and starts sync services, then
 * navigates depending on whether recommendation items arrived and whether redirectToMain was set.
 */
package com.peldevo.pad.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.SNSRecommendActivity;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.data.SectionSync;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SyncResult;
import com.peldevo.pad.model.UserInfo;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

public final class LoginSyncTask extends AsyncTask {
	private String[] loginArgs;
	private BaseActivity activity;
	private Dialog progressDialog = null;
	private SectionType sectionType;
	private String username;
	private String password;
	private ApiException2 error = null;
	private SyncResult syncResult;
	private boolean withLocalSync = false;
	private ArrayList items;
	private boolean redirectToMain = false;

	@Override
	protected final Object doInBackground(Object... params) {
		return loginAndSync();
	}

	@Override
	protected final void onPostExecute(Object result) {
		UserInfo userInfo = (UserInfo) result;
		progressDialog.dismiss();
		// An explicit error takes precedence; otherwise a missing user or sync result falls back
		// to a generic login-failed message.
		if (error != null) {
			Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} else if (userInfo == null || syncResult == null) {
			activity.showToast(R.string.oauth_login_failed);
		} else {
			UserSession.saveUserInfo(userInfo);
			AccountApi.fetchAccount();
			
			SectionManager sectionManager = SectionManager.getInstance();
			sectionManager.setSections(syncResult.getSectionList());
			ConfigPrefs.putString("section_list_version",
					syncResult.getSectionListVersion(), activity);
			
			// The update service with UpdateMode 3 starts only on Wi-Fi; the favourites sync
			// service starts regardless.
			if (SystemUtil.isWifiConnected(activity)) {
				Intent intent = new Intent();
				intent.putExtra("UpdateMode", 3);
				intent.setClass(activity, SyncAndUpdateService.class);
				activity.startService(intent);
			}
			IntentLauncher.startFavSyncService(activity);
			
			IntentLauncher.showToastResource(R.string.sync_ok_and_have_fun,
					activity);
			// Recommendation items come only from a three-element social login reply; they open
			// the recommend screen with CLEAR_TOP, and this activity closes.
			if (items != null) {
				ConfigPrefs.putBoolean("app_first_use", false, activity);
				Intent intent = new Intent();
				intent.setClass(activity, SNSRecommendActivity.class);
				intent.putExtra("items", items);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in_highspeed, R.anim.push_left_out_highspeed);
				activity.finish();
			} else if (redirectToMain) {
				// With no sections after the sync, the custom recommend screen opens and
				// app_first_use is left as it was.
				if (sectionManager.isEmpty()) {
					IntentLauncher.openCustomRecommend(activity);
				} else {
					ConfigPrefs.putBoolean("app_first_use", false, activity);
					IntentLauncher.openHome(activity);
				}
			} else {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}
	}

	public LoginSyncTask(String username, String password,
			boolean withLocalSync, BaseActivity activity) {
		this.username = username;
		this.password = password;
		this.activity = activity;
		this.withLocalSync = withLocalSync;
		this.sectionType = SectionType.PELDEVO;
	}

	public LoginSyncTask(BaseActivity activity, SectionType sectionType,
			String[] args, boolean withLocalSync) {
		this.loginArgs = args;
		this.activity = activity;
		this.sectionType = sectionType;
		this.withLocalSync = withLocalSync;
	}

	/**
	 * Same as the social constructor except that redirectToMain is set, so a success without
	 * recommendation items goes to the home or recommend screen instead of finishing with
	 * RESULT_OK.
	 */
	public LoginSyncTask(BaseActivity activity, SectionType sectionType,
			String[] args, boolean withLocalSync, byte mark) {
		this.loginArgs = args;
		this.activity = activity;
		this.sectionType = sectionType;
		this.withLocalSync = withLocalSync;
		this.redirectToMain = true;
	}

	@Override
	protected final void onPreExecute() {
		// onPostExecute dismisses this dialog unconditionally, so the task must be started through
		// execute for it to exist; cancelling the dialog cancels the task, after which
		// onPostExecute is not called.
		progressDialog = activity.showProgressDialog("登录中...",
				new DialogInterface.OnCancelListener() {
					@Override
					public final void onCancel(DialogInterface dialog) {
						LoginSyncTask.this.cancel(true);
					}
				});
	}

	private UserInfo loginAndSync() {
		UserInfo userInfo = null;
		try {
			// Social login returns an array whose first element is the user; a third element, when
			// present, is the recommendation item list.
			if (sectionType != SectionType.PELDEVO) {
				Object[] objs = AccountApi.loginWithSns(loginArgs, sectionType);
				if (objs != null) {
					userInfo = (UserInfo) objs[0];
					if (objs.length == 3) {
						items = (ArrayList) objs[2];
					}
				}
			} else {
				String encodedUsername = null;
				String encodedPassword = null;
				if (username != null && password != null) {
					encodedUsername = JsonUtil.encodeUrl(username);
					encodedPassword = JsonUtil.encodeUrl(password);
				}

				userInfo = AccountApi.parseUserInfo(HttpUtil
						.httpGet("http://api.reader.example/i/user/login.json?key=YOUR_API_KEY"
								+ "&username=" + encodedUsername
								+ "&password=" + encodedPassword));
			}

			// A null user from either path becomes a login-failed error and skips the sync.
			if (userInfo == null) {
				error = new ApiException2("登录失败，请检查用户名和密码！");
				return null;
			}

			try {
				// Without local sync, the account's section list is fetched by user id; with it,
				// the locally held sections are passed to the sync as well.
				if (!withLocalSync) {
					syncResult = SectionSync.syncAccount(userInfo.getUserId());
				} else {
					syncResult = SectionSync.syncSections(SectionManager
							.getInstance().getSections(),
							userInfo.getUserId(), null);
				}
			} catch (Exception e) {
				// A sync failure discards the user too, so onPostExecute takes the error branch
				// instead of saving a half-finished login.
				Log.w("LoginAndSyncSectionListTask", "syncSectionList", e);
				error = new ApiException2("同步频道列表失败，请重试！");
				userInfo = null;
			}

		} catch (ApiException2 e) {
			error = e;
		}
		return userInfo;
	}
}
