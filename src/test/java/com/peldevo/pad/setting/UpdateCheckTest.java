/*
 * Tests the update check against the test server. signatures sets the installed app's signature
 * and that of the package at the path the updater downloads to, checkNow taps the settings row,
 * and offer waits for the offer dialog. Accepting the offer downloads on a background
 * DownloadThread: matching signatures lead to an install intent, and different ones lead to the
 * file being deleted. The home screen checks by itself at most once a day, gated by
 * app_update_notify_time in config.xml.
 */
package com.peldevo.pad.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.widget.*;

import com.peldevo.pad.activity.*;
import com.peldevo.pad.base.*;
import com.peldevo.pad.util.*;
import com.peldevo.setting.*;
import com.peldevo.update.*;

import java.io.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

public class UpdateCheckTest extends SettingsTestBase {

	/** The app is signed with key, the downloaded package with archiveKey. */
	static File signatures(String key, String archiveKey) {
		// The path is the apks directory, then the file name derived from the URL, then
		// "_3.1.apk"; it must match where the downloader writes, or the archive info registered
		// for it is not found.
		File apk = new File(CacheStorage.getApksDir(app()) + JsonUtil.toFileName("http://static.example/apks/NewsReader_3.1.apk") + "_3.1.apk");
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[] {new Signature(key)};
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = new Signature[] {new Signature(archiveKey)};
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		return apk;
	}

	/** Taps "check for updates" in the settings. */
	static void checkNow() {
		tap(SettingsTest.settings(), "checkupdate");
	}

	static AlertDialog offer() {
		// The offer dialog appears only after the asynchronous check has answered, so the test
		// polls for it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void noThreadOf(Class<? extends Thread> type) {
		// Polls every live thread until none is an instance of type, so a background task has
		// ended before its results are read.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(type::isInstance));
	}

	@Test
	public void aManualCheckOffersTheNewVersionAndInstallsItsDownload() throws Exception {
		File apk = signatures("a1b2", "a1b2");
		checkNow();
		assertEquals("正在检测更新...", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = offer();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// 223 bytes shows as 0.2KB, since 223 / 1024 is about 0.22 with one decimal kept; the
		// release notes from the server follow the size line.
		assertTrue(message, message.startsWith("版本号：3.1   文件大小：0.2KB\n1. 离线下载支持定时下载"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitUntil(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertEquals(223, apk.length());
		assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1));
	}

	@Test
	public void foreignSignedPackageIsDeletedAndUpToDateAppOfferedNothing() throws Exception {
		// The keys differ, so the downloaded package is deleted and no install screen is started;
		// the test waits for DownloadThread to end before looking at the file.
		File apk = signatures("a1b2", "c3d4");
		checkNow();
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		noThreadOf(DownloadThread.class);
		assertFalse(apk.exists());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// Clearing the dialogs means the later null check sees only dialogs from the second check.
		ShadowAlertDialog.reset();
		// With versionCode 61 the check answers with the up-to-date toast and no dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 61;
		checkNow();
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Config(qualifiers = "xlarge-land")
	@Test
	public void homeChecksByItselfAtMostOncePerDay() throws Exception {
		Robolectric.buildActivity(HomePadActivity.class).setup();
		// Declining the offer still stores the time of asking, which the wait below observes.
		offer().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> app().getSharedPreferences("config.xml", 0).getLong("app_update_notify_time", 0) > 0);
		ShadowAlertDialog.reset();
		((App) app()).clearStored();
		Robolectric.buildActivity(HomePadActivity.class).setup();
		// Waiting for UpdateCheckTask to end makes sure a missing dialog means no offer was made,
		// not a slow one.
		noThreadOf(UpdateCheckTask.class);
		assertNull("asked less than a day ago", ShadowAlertDialog.getLatestAlertDialog());
	}
}
