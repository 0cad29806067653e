/*
 * Checks a version endpoint on a background thread and reports to an UpdateHandler made from the
 * activity. Message 0 carries the four-string update array, 1 means the app is already current,
 * and 2 carries an error text. Messages 1 and 2 are sent only for manual checks, so an automatic
 * check stays silent unless an update exists. showUpdateDialog lets the user update, ignore
 * updates for good, or postpone. installOrDownload then installs a cached APK or starts a
 * DownloadThread.
 */
package com.peldevo.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.Process;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新检测任务 下载更新信息, 检测是否更新<br>
 */
public final class UpdateCheckTask extends Thread {

	private UpdateHandler handler;
	/**
	 * 手动还是自动
	 */
	private boolean manual;

	public UpdateCheckTask(Activity activity, boolean manual) {
		handler = new UpdateHandler(activity);
		this.manual = manual;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		String[] updates = null;
		try {
			updates = fetchVersionInfo();
		} catch (ApiException2 e) {
			// 自动的话不报异常。
			if (manual) {
				Message msg = Message.obtain(handler, 2, e.getMessage());
				handler.sendMessage(msg);
			}
			return;
		}
		if (updates != null) {
			Message msg = Message.obtain(handler, 0, updates);
			handler.sendMessage(msg);
		} else if (manual) {// 没有检测到更新而且是手动的，提示用户己是最新版
			handler.sendMessage(Message.obtain(handler, 1));
		}
	}

	/**
	 * 显示更新提示
	 */
	protected static void showUpdateDialog(final Activity activity,
			String[] updates) {
		// The array order is version, description, download URL and package size, as filled in by
		// fetchVersionInfo.
		final String updateVersion = updates[0];
		final String updateDesc = updates[1];
		final String updateUrl = updates[2];
		String packageSize = updates[3];
		StringBuilder s = new StringBuilder();
		if (updateVersion != null) {
			s.append("版本号：").append(updateVersion).append("   ");
		}
		if (packageSize != null) {
			s.append("文件大小：").append(packageSize);
		}
		// The description is always appended after a newline, even when version and size are both
		// missing.
		s.append("\n").append(updateDesc);
		AlertDialog dialog = DialogUtil
				.createBuilder(activity)
				.setTitle(R.string.check_update)
				.setMessage(s.toString())
				.setPositiveButton(R.string.update,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								installOrDownload(updateUrl, updateVersion);
							}
						})
				.setNeutralButton(R.string.ignore,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// Setting not_show_update_dialog makes checkUpdateAuto skip every
								// later automatic check.
								ConfigPrefs.putBoolean(
										"not_show_update_dialog",
										true, activity);
							}
						})
				.setNegativeButton(R.string.not_now,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// The stored time makes checkUpdateAuto wait more than 24 hours
								// before its next automatic check.
								long now = System
										.currentTimeMillis();
								// 保存当前时间.
								SharedPreferences settings = activity
										.getSharedPreferences(
												"config.xml",
												Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putLong(
										"app_update_notify_time", now);
								editor.commit();
							}
						}).create();
		// Any exception from show is swallowed, so a dialog that cannot be shown is dropped.
		try {
			dialog.show();
		} catch (Exception e) {
			// 对话框无法显示时忽略
		}
	}

	/**
	 * 已下载过则直接安装APK，否则开始下载
	 */
	protected static void installOrDownload(String url, String ver) {
		App app = App.getInstance();
		String updateDir = CacheStorage.getApksDir(app);
		// The file name joins the name derived from the URL, an underscore and the version;
		// version 2.1 gives a name ending in _2.1.apk. DownloadThread renames into this same path,
		// so a finished download is found here the next time.
		String fileName = JsonUtil.toFileName(url) + "_" + ver + ".apk";
		File file = new File(updateDir + fileName);
		if (file.exists()) {
			UpdateHelper.installApk(file, app);
		} else {// 如果更新文件不存在，进行下载。
			new DownloadThread(url, updateDir, fileName).start();
		}
	}

	private static String[] fetchVersionInfo() throws ApiException2 {
		String[] updates = null;
		try {
			JSONObject json;
			String response = HttpUtil
					.httpGet("http://api.updates.example/i/views/version.json?key=YOUR_API_KEY");
			// A body that is exactly the JSON string "ok" means no update, and the result stays
			// null.
			if (!"\"ok\"".equals(response)) {
				json = new JSONObject(response);
				updates = new String[4];
				updates[0] = JsonUtil.getString(json, "version");
				updates[1] = JsonUtil.getString(json, "description");
				// The main package reads download_url, and any other package name reads
				// backup_url.
				if(App.getInstance().getPackageName().equals("com.peldevo.pad")){		//主包
					updates[2] = JsonUtil.getString(json, "download_url");
				}else{																	//备份包
					updates[2] = JsonUtil.getString(json, "backup_url");
				}
				updates[3] = JsonUtil.getString(json, "package_size");
				// 没有下载地址则视为没有更新
				if (updates[2] == null)
					updates = null;
			}
		} catch (JSONException e) {
			// 解析失败时视为没有更新
		}
		return updates;
	}
}
