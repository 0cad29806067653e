/*
 * Keeps the Huaban binding in ConfigPrefs and shares images to Huaban. Binding is judged by the
 * "huaban_id" key alone, and clear drops that key together with the screen name. pinImage either
 * shares at once or opens WebLoginActivity through authorize. pinImageAfterLogin posts in the
 * background and reports the result by toast; on error code "10001" it clears the binding and
 * starts authorization again.
 */
package com.peldevo.pad.huaban;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.WebLoginActivity;
import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.ShareApi;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;

/**
 * 花瓣帐号：绑定状态、网页授权和采集图片。绑定后的帐号id存于"huaban_id"，昵称存于"huaban_screen_name"
 * （由SectionAuthUtils.saveAccount写入）。
 */
public final class HuabanAccountUtil {

	/**
	 * 授权或重新登录时使用的请求码，与其它分享渠道的登录一致
	 */
	private static final int REQUEST_LOGIN = 5;

	public static boolean isLoggedIn() {
		// Only the id key counts, so a saved screen name without an id still reads as not bound.
		return ConfigPrefs.hasString("huaban_id", App.getInstance());
	}

	public static void save(String secret) {
		ConfigPrefs.putString("huaban_id", secret, App.getInstance());
	}

	public static void clear() {
		// Both keys go, so isLoggedIn turns false and the next pinImage goes to authorization
		// first.
		ConfigPrefs.removeKey("huaban_id");
		ConfigPrefs.removeKey("huaban_screen_name");
	}

	public static void clearAccount() {
		clear();
	}

	/**
	 * 通过网页登录花瓣；绑定成功后以RESULT_OK返回，附带花瓣的分享渠道（"ShareChannel"）
	 */
	public static void authorize(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, WebLoginActivity.class);
		intent.putExtra("section_type", SectionType.HUABAN);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 采集图片；尚未绑定花瓣时先去授权，授权返回后由调用界面重新分享
	 */
	public static void pinImage(String text, String imageUrl, BaseActivity activity) {
		if (isLoggedIn()) {
			pinImageAfterLogin(text, imageUrl, activity);
		} else {
			authorize(activity, REQUEST_LOGIN);
		}
	}

	/**
	 * 以已绑定的帐号在后台采集图片，结束后提示结果；认证失效时清除帐号并重新授权
	 */
	public static void pinImageAfterLogin(final String text, final String imageUrl, final BaseActivity activity) {
		activity.showToastText("分享到 花瓣网 中...");
		new AsyncTask<Object, Void, Integer>() {
			private ApiException2 error = null;
			private boolean authFailed = false;

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					// A false return maps to 2, the same value a caught exception leaves, so
					// onPostExecute tells these cases apart by the error and authFailed fields,
					// not by the result.
					return ShareApi.shareToHuaban(text, imageUrl) ? 1 : 2;
				} catch (ApiException e) {
					// Only code "10001" counts as an expired login; any other coded error is shown
					// by its message.
					if ("10001".equals(e.getCode())) {
						authFailed = true;
					} else {
						error = e;
					}
				} catch (ApiException2 e) {
					error = e;
				}
				return 2;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// These fields are written in doInBackground and read here on the UI thread after
				// it ends. An expired login wins over any other outcome, and the binding is
				// cleared before the web login opens.
				if (authFailed) {
					activity.showToast(R.string.share_auth_failed);
					clear();
					authorize(activity, REQUEST_LOGIN);
				} else if (error != null) {
					activity.showToastText(error.getMessage());
				} else if (result == 1) {
					activity.showToast(R.string.share_successed);
				} else {
					activity.showToast(R.string.share_failed);
				}
			}
		}.execute();
	}
}
