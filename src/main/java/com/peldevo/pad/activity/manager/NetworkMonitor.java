/*
 * Keeps one process-wide receiver for connectivity-change broadcasts and forwards each change to a
 * single listener as a network type. register creates the shared instance on first use and
 * attaches it to the application context. unregister detaches it only while the static flag says
 * it is attached. Every caller gets the same instance, so setListener replaces whatever listener
 * was set before.
 */
package com.peldevo.pad.activity.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor extends BroadcastReceiver {
    private static boolean registered = false;

    public final void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    private NetworkListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connService = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (listener != null) {
            NetworkInfo info = connService.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                // While a network is connected or connecting, its type is sent. Otherwise the
                // listener gets lastNetworkType, which starts at -1 and which this class only
                // reads.
                listener.onNetworkChanged(connService.getActiveNetworkInfo().getType());
            } else {
                listener.onNetworkChanged(lastNetworkType);
            }
        }
    }

    private static NetworkMonitor instance;
    public static int lastNetworkType=-1;
    public static NetworkMonitor register(Context context) {
        if (instance == null) instance = new NetworkMonitor();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(instance, filter);
        registered = true;
        return instance;
    }

    public static void unregister(Context context) {
        if (registered) context.getApplicationContext().unregisterReceiver(instance);
        registered = false;
    }
}
