package com.peldevo.pad.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.setting.XgPadPreferenceActivity;
import com.peldevo.update.DownloadThread;
import com.peldevo.update.UpdateCheckTask;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckTest extends SettingsTestBase {

	static final String PACKAGE_URL = "http://static.example/apks/NewsReader_3.1.apk";
	static final long PACKAGE_SIZE = new File("stubs/server/data/static/static.example/apks/NewsReader_3.1.apk").length();

	/** The installed app is signed with key; the system reads the downloaded package as signed with archiveKey. */
	static File signatures(String key, String archiveKey) {
		File apk = new File(CacheStorage.getApksDir(app()) + JsonUtil.toFileName(PACKAGE_URL) + "_3.1.apk");
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[] {new Signature(key)};
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = new Signature[] {new Signature(archiveKey)};
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		return apk;
	}

	static AlertDialog offer() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void noThreadOf(Class<? extends Thread> type) {
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(type::isInstance));
	}

	@Test
	public void aManualCheckOffersTheNewVersionAndInstallsItsDownload() throws Exception {
		File apk = signatures("a1b2", "a1b2");
		XgPadPreferenceActivity screen = SettingsTest.settings();
		tap(screen, "checkupdate");
		assertEquals("正在检测更新...", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = offer();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.startsWith("版本号：3.1   文件大小：41.1KB\n1. 离线下载支持定时下载"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitUntil(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertEquals(PACKAGE_SIZE, apk.length());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull("the progress notification is gone", shadowOf(nm).getNotification(1));
	}

	@Test
	public void aPackageSignedWithAnotherKeyIsDeletedNotInstalled() throws Exception {
		File apk = signatures("a1b2", "c3d4");
		XgPadPreferenceActivity screen = SettingsTest.settings();
		tap(screen, "checkupdate");
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		noThreadOf(DownloadThread.class);
		assertFalse(apk.exists());
		assertEquals(0, apk.getParentFile().list().length);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void anUpToDateAppIsToldSo() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 61;
		XgPadPreferenceActivity screen = SettingsTest.settings();
		tap(screen, "checkupdate");
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Config(qualifiers = "xlarge-land")
	@Test
	public void homeChecksByItselfOncePerDayUnlessIgnored() throws Exception {
		Robolectric.buildActivity(HomePadActivity.class).setup();
		offer().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> true);
		assertTrue(app().getSharedPreferences("config.xml", 0).getLong("app_update_notify_time", 0) > 0);
		ShadowAlertDialog.reset();
		((App) app()).clearStored();
		Robolectric.buildActivity(HomePadActivity.class).setup();
		noThreadOf(UpdateCheckTask.class);
		assertNull("asked less than a day ago", ShadowAlertDialog.getLatestAlertDialog());

		app().getSharedPreferences("config.xml", 0).edit().putLong("app_update_notify_time", 1).commit();
		((App) app()).clearStored();
		Robolectric.buildActivity(HomePadActivity.class).setup();
		offer().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(() -> true);
		assertTrue(ConfigPrefs.getBoolean2("not_show_update_dialog", app()));
	}
}
