package com.peldevo.pad.activity.manager;

/**
 * Listener of NetworkMonitor: gets the ConnectivityManager type of the active network on each
 * connectivity change.
 */
public interface NetworkListener {
    void onNetworkChanged(int type);
}
