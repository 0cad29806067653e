/*
 * Reads the saved "wifi_network_download_time_setting" flag when a broadcast arrives and calls
 * OfflineDownloadTimeSettingActivity.scheduleAllAlarms only if that flag is true.
 */
package com.peldevo.pad.activity.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldevo.pad.activity.OfflineDownloadTimeSettingActivity;
import com.peldevo.pad.util.ConfigPrefs;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean opensetting =ConfigPrefs.getBoolean("wifi_network_download_time_setting", context);
        if(opensetting)OfflineDownloadTimeSettingActivity.scheduleAllAlarms(context);
    }
}
