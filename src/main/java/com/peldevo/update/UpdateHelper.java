/*
 * Entry points for update checks and APK installation. checkUpdateAuto starts a silent
 * UpdateCheckTask at most once per process, and only when prompts are not turned off and the last
 * postponement is more than 24 hours old. checkUpdateManually always starts a check that reports
 * its outcome. installApk hands an APK to the system installer only if its signatures match the
 * installed app's, and deletes the file otherwise.
 */
package com.peldevo.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.Toast;

import com.peldevo.pad.base.App;
import com.peldevo.pad.util.ConfigPrefs;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public final class UpdateHelper {
	
	/**
	 * 自动检测更新；每次运行只检测一次，且距上次提示超过24小时才检测<br>
	 * 只有版本更新的时候才提示用户
	 */
	public static synchronized void checkUpdateAuto(Activity activity) {
		Boolean upgradeChecked = (Boolean)App.getInstance().getStored("AppUpgradeChecked");
		// The flag is set before the other tests, so even a skipped check counts as this process's
		// one attempt; synchronized stops two callers from both seeing it unset.
		if(upgradeChecked==null || !upgradeChecked) {
			App.getInstance().putStored("AppUpgradeChecked", true);
			SharedPreferences settings = activity.getSharedPreferences("config.xml", Activity.MODE_PRIVATE);
			long lastNotifyTime = settings.getLong("app_update_notify_time", 0);//获得上次提示更新的时间
			boolean notShowUpdateDialog = ConfigPrefs.getBoolean("not_show_update_dialog", activity);
			long now = System.currentTimeMillis();//获得当前时间
			// 86400000 毫秒 = 24 小时
			if ( !notShowUpdateDialog && (lastNotifyTime == 0 || (now - lastNotifyTime) > 86400000L) ) {
				new UpdateCheckTask(activity,false).start();
			}
		}
	}

	/**
	 * 手动检测更新
	 */
	public static synchronized void checkUpdateManually(Activity activity) {
		Toast.makeText(activity, "正在检测更新...", Toast.LENGTH_SHORT).show();
		new UpdateCheckTask(activity, true).start();
	}
	
	public static void installApk(File file, Context context) {
		if (!hasInstalledAppSignature(file, context)) {
			file.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static boolean hasInstalledAppSignature(File file, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed or has no signatures is rejected, which makes
			// installApk delete the file.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Signatures are compared as sets, so their order does not matter, but the two sets
			// must be equal.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
