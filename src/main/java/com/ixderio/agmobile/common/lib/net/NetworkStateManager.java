/*
 * Watches connectivity broadcasts for one activity and reports each change as a before and after
 * pair. The connected field holds the last known state: it is seeded at registration and updated
 * in the receiver, which compares it with a fresh NetConnectionUtil check. Registering again first
 * drops the earlier receiver, so one instance holds at most one.
 */
package com.ixderio.agmobile.common.lib.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 监听网络连接变化，每次变化报告之前与当前的连接状态
 */
public class NetworkStateManager {

    private Activity activity;
    private BroadcastReceiver receiver;
    private boolean connected;

    public NetworkStateManager() {
    }

    /**
     * Registers on the activity until unregisterNetworkChangeListener; the state at this moment
     * is the first "previous" state reported.
     */
    public void registerNetworkChangeListener(Activity activity, final OnNetworkChangedListener listener) {
        // Without this step, a second register would leave the first receiver registered on the
        // old activity.
        unregisterNetworkChangeListener();
        this.activity = activity;
        connected = NetConnectionUtil.isConnected(activity);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Saved before the update so the listener gets both values. A broadcast that does
                // not change the state still reports, for example (true, true).
                boolean wasConnected = connected;
                connected = NetConnectionUtil.isConnected(context);
                if (listener != null) {
                    listener.onNetworkChange(wasConnected, connected);
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetworkChangeListener() {
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        // Cleared even when nothing was registered, so a second unregister call does nothing.
        activity = null;
        receiver = null;
    }

    public interface OnNetworkChangedListener {

        void onNetworkChange(boolean wasConnected, boolean isConnected);
    }
}
