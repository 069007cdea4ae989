package com.albetor.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Keeps the current {@link NetworkState} and runs a callback when the network changes. */
public final class NetworkMonitor extends BroadcastReceiver {

    private final Context context;

    private final Runnable onChange;

    private volatile NetworkState state;

    private boolean registered;

    public NetworkMonitor(Context context, Runnable onChange) {
        this.context = context;
        this.onChange = onChange;
        this.state = read();
    }

    public NetworkState getState() {
        return this.state;
    }

    public synchronized void start() {
        if (!this.registered) {
            this.state = read();
            this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            this.registered = true;
        }
    }

    public synchronized void stop() {
        if (this.registered) {
            this.context.unregisterReceiver(this);
            this.registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkState old = this.state;
        this.state = read();
        if (old.getType() != this.state.getType() || old.isConnected() != this.state.isConnected()) {
            this.onChange.run();
        }
    }

    private NetworkState read() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return new NetworkState(manager != null ? manager.getActiveNetworkInfo() : null);
    }
}
