package com.peldevo.pad.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TimePicker;

import com.peldevo.pad.activity.OfflineDownloadTimeSettingActivity;
import com.peldevo.pad.activity.manager.BootReceiver;
import com.peldevo.pad.offlinedownload.OfflineDownloadService;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.setting.OfflineDownloadSettingActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScheduledDownloadTest extends SettingsTestBase {

	static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	static int bootReceiver() {
		return app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), BootReceiver.class));
	}

	/** Sets the picker of the dialog on screen to hour:minute and presses the button. */
	static void pick(int hour, int minute, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.getButton(button).performClick();
		waitUntil(() -> true);
	}

	static ActivityController<OfflineDownloadTimeSettingActivity> timeScreen() throws Exception {
		OfflineDownloadSettingActivity choice = Robolectric.buildActivity(OfflineDownloadSettingActivity.class).setup().get();
		tap(choice, "wifi_network_download_timemanager");
		return Robolectric.buildActivity(OfflineDownloadTimeSettingActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
	}

	@Test
	public void aTimeSetArmsADailyDownloadThatABootReArms() throws Exception {
		ActivityController<OfflineDownloadTimeSettingActivity> screen = timeScreen();
		tap(screen.get(), "wifi_network_download_time_setting");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiver());
		tap(screen.get(), "add_offlinedownload_time");
		pick(7, 30, AlertDialog.BUTTON_POSITIVE);
		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		screen.pause().stop();
		OfflineDownloadSettingActivity choice = Robolectric.buildActivity(OfflineDownloadSettingActivity.class).setup().get();
		assertEquals("07:30 ,将自动离线下载", choice.findPreference("wifi_network_download_timemanager").getSummary());

		// a restart drops every alarm; the boot broadcast sets it again, and at its time it starts the download
		alarms().cancel(alarm.operation);
		assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
		shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm());
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(OfflineDownloadService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void editingDeletingAndSwitchingOffTheTimes() throws Exception {
		ActivityController<OfflineDownloadTimeSettingActivity> screen = timeScreen();
		OfflineDownloadTimeSettingActivity times = screen.get();
		tap(times, "wifi_network_download_time_setting");
		tap(times, "add_offlinedownload_time");
		pick(7, 30, AlertDialog.BUTTON_POSITIVE);
		tap(times, "add_offlinedownload_time");
		pick(7, 30, AlertDialog.BUTTON_POSITIVE);
		assertEquals("a time already set adds no row", 1, shadowOf(alarms()).getScheduledAlarms().size());
		tap(times, "add_offlinedownload_time");
		pick(22, 5, AlertDialog.BUTTON_POSITIVE);
		assertEquals("22:05", ConfigPrefs.getString2("xg_offline_download_time_2", app()));

		tap(times, "xg_offline_download_time_1");
		pick(8, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("08:00", times.findPreference("xg_offline_download_time_1").getTitle());
		assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
		tap(times, "xg_offline_download_time_2");
		pick(0, 0, AlertDialog.BUTTON_NEUTRAL);
		assertNull(times.findPreference("xg_offline_download_time_2"));
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		screen.pause();
		assertEquals("1;", ConfigPrefs.getString2("time_auto_download_list", app()));

		tap(times, "wifi_network_download_time_setting");
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiver());
	}
}
