/*
 * Tests timed offline download. timeScreen opens the download choice screen and follows its
 * time-manager row to the time setting screen, and pick taps a row and answers its time-picker
 * dialog. Assertions read the alarms scheduled through ShadowAlarmManager, the enabled state of
 * BootReceiver and the list saved in ConfigPrefs. Switching timed download on enables the boot
 * receiver, each distinct time holds one daily repeating alarm, and switching it off cancels the
 * alarms and disables the receiver again.
 */
package com.peldevo.pad.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.preference.*;
import android.widget.*;

import com.peldevo.pad.activity.*;
import com.peldevo.pad.activity.manager.*;
import com.peldevo.pad.offlinedownload.*;
import com.peldevo.pad.util.*;
import com.peldevo.setting.*;

import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.*;

public class ScheduledDownloadTest extends SettingsTestBase {

	static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	static int bootReceiver() {
		// Returns the PackageManager COMPONENT_ENABLED_STATE value for BootReceiver; the tests
		// expect enabled while timed download is on and disabled after it is switched off.
		return app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), BootReceiver.class));
	}

	/** Taps the row, sets its dialog's picker, presses button. */
	static void pick(PreferenceActivity screen, String row, int hour, int minute, int button) {
		tap(screen, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is taken as the TimePicker, so the cast fails if the tapped row
		// opens any other kind of dialog.
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setHour(hour);
		picker.setMinute(minute);
		// The tests pass BUTTON_POSITIVE to save a time and BUTTON_NEUTRAL, on an existing row, to
		// delete it.
		dialog.getButton(button).performClick();
		// Runs the work the click posted to the main looper, such as setting alarms and updating
		// rows, before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	static ActivityController<OfflineDownloadTimeSettingActivity> timeScreen() throws Exception {
		OfflineDownloadSettingActivity choice = Robolectric.buildActivity(OfflineDownloadSettingActivity.class).setup().get();
		tap(choice, "wifi_network_download_timemanager");
		// The time screen is built from the intent the choice screen started, so it receives
		// whatever extras the choice screen puts in it.
		return Robolectric.buildActivity(OfflineDownloadTimeSettingActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
	}

	@Test
	public void aTimeSetArmsADailyDownloadThatABootReArms() throws Exception {
		ActivityController<OfflineDownloadTimeSettingActivity> screen = timeScreen();
		// Turning the time setting on is what enables BootReceiver, which the next assertion
		// checks before any time exists.
		tap(screen.get(), "wifi_network_download_time_setting");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiver());
		pick(screen.get(), "add_offlinedownload_time", 7, 30, AlertDialog.BUTTON_POSITIVE);
		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Compares minutes since midnight, 7 * 60 + 30 = 450, so only the hour and minute of the
		// trigger are checked and not its date.
		assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Pausing and stopping the screen saves the times; a fresh choice screen then shows the
		// saved time in its summary.
		screen.pause().stop();
		OfflineDownloadSettingActivity choice = Robolectric.buildActivity(OfflineDownloadSettingActivity.class).setup().get();
		assertEquals("07:30 ,将自动离线下载", choice.findPreference("wifi_network_download_timemanager").getSummary());

		// a restart drops the alarm; boot sets it again; it starts the download
		alarms().cancel(alarm.operation);
		// The boot broadcast reaches BootReceiver, which sets the alarm again asynchronously,
		// hence the wait.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
		// Firing the alarm sends its PendingIntent, which must start OfflineDownloadService.
		shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm());
		assertEquals(OfflineDownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void editingDeletingAndSwitchingOffTheTimes() throws Exception {
		ActivityController<OfflineDownloadTimeSettingActivity> screen = timeScreen();
		OfflineDownloadTimeSettingActivity times = screen.get();
		tap(times, "wifi_network_download_time_setting");
		pick(times, "add_offlinedownload_time", 7, 30, AlertDialog.BUTTON_POSITIVE);
		// Adding 7:30 a second time leaves a single alarm and no second row.
		pick(times, "add_offlinedownload_time", 7, 30, AlertDialog.BUTTON_POSITIVE);
		assertEquals("a time already set adds no row", 1, shadowOf(alarms()).getScheduledAlarms().size());
		pick(times, "add_offlinedownload_time", 22, 5, AlertDialog.BUTTON_POSITIVE);

		// Rows are keyed xg_offline_download_time_N in the order added, 1 for 7:30 and 2 for
		// 22:05; editing row 1 to 8:00 changes its title and replaces its alarm, so two alarms
		// remain.
		pick(times, "xg_offline_download_time_1", 8, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("08:00", times.findPreference("xg_offline_download_time_1").getTitle());
		assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
		// The neutral button deletes row 2 and cancels its alarm; the 0:00 set on the picker is
		// not used.
		pick(times, "xg_offline_download_time_2", 0, 0, AlertDialog.BUTTON_NEUTRAL);
		assertNull(times.findPreference("xg_offline_download_time_2"));
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		// The list is written on pause and then holds only the remaining row.
		screen.pause();
		assertEquals("1;", ConfigPrefs.getString("time_auto_download_list", app()));

		// A second tap switches timed download off: every alarm is cancelled and BootReceiver is
		// disabled.
		tap(times, "wifi_network_download_time_setting");
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiver());
	}

	@Test
	public void timesAddedOrMergedOnThisVisitLeaveNoAlarmBehind() throws Exception {
		OfflineDownloadTimeSettingActivity times = timeScreen().get();
		tap(times, "wifi_network_download_time_setting");
		pick(times, "add_offlinedownload_time", 7, 30, AlertDialog.BUTTON_POSITIVE);
		pick(times, "add_offlinedownload_time", 22, 5, AlertDialog.BUTTON_POSITIVE);
		// a row edited to another row's time goes, and its alarm with it
		pick(times, "xg_offline_download_time_2", 7, 30, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		// switching off before leaving cancels the time added on this visit
		tap(times, "wifi_network_download_time_setting");
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
	}
}
