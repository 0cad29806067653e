/*
 * Checks two system hooks under Robolectric. The boot test stores one timed download at 07:30 and
 * lets App.upgradeData set BootReceiver's component state from the timed-download setting. It then
 * sends BOOT_COMPLETED and reads back the alarm the receiver scheduled. The network test registers
 * NetworkMonitor with a listener, sends a Wi-Fi connection and then a broadcast with no active
 * network, and compares the types the listener received.
 */
package com.peldevo.pad.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.manager.BootReceiver;
import com.peldevo.pad.activity.manager.NetworkMonitor;
import com.peldevo.pad.base.App;
import com.peldevo.pad.offlinedownload.OfflineDownloadService;
import com.peldevo.pad.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The boot receiver re-arms timed offline downloads; the network monitor reports changes to its listener. */
public class BootAndNetworkTest extends ServerTestBase {

    @Test
    public void bootReceiverFollowsTheTimedDownloadSettingAndReArmsItsAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The list names entry 1, whose time is kept under the key ending in _1.
        ConfigPrefs.putString("time_auto_download_list", "1;", app);
        ConfigPrefs.putString("xg_offline_download_time_1", "07:30", app);

        // With the timed-download setting not yet on, upgradeData leaves the boot receiver
        // disabled, and a disabled component gets no BOOT_COMPLETED broadcast.
        App.getInstance().upgradeData();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));

        ConfigPrefs.putBoolean("wifi_network_download_time_setting", true, app);
        App.getInstance().upgradeData();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));
        // Once enabled, it is the receiver the package manager resolves for BOOT_COMPLETED.
        assertEquals(BootReceiver.class.getName(),
                pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).get(0).activityInfo.name);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast only queues the broadcast; idling the main looper delivers it.
        shadowOf(app.getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // 07:30 as minutes of the day is 7 × 60 + 30 = 450. The alarm repeats every INTERVAL_DAY,
        // and its PendingIntent starts OfflineDownloadService.
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(OfflineDownloadService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void networkMonitorTellsItsListenerTheNetworkType() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Integer> seen = new ArrayList<>();
        NetworkMonitor.register(app).setListener(seen::add);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        // A null active network means no connection. The listener's second report must equal
        // NetworkMonitor.lastNetworkType as read after both broadcasts.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(List.of(ConnectivityManager.TYPE_WIFI, NetworkMonitor.lastNetworkType), seen);
        // Unregistering undoes the register call above, so the receiver does not stay on the
        // application after this test.
        NetworkMonitor.unregister(app);
    }
}
