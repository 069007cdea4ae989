package com.albetor.android.matoid.service.mtunnel;

import android.util.Log;

import com.albetor.sdk.core.ErrorTracker;

/** What the local proxy service calls back into the SDK. */
public abstract class TunnelCallback {

    public TunnelCallback() {
    }

    /** Reads the app's P2P cache; returns the bytes read. */
    public abstract int onReadCache(String key, long offset, byte[] buffer, int length);

    /** The service failed and is going away. */
    public void onNativeCrash(String message) {
        Log.e("MAA-Tunnel", "service crashed: " + message);
        ErrorTracker.get().report(new IllegalStateException("service crashed: " + message));
    }

    /** The service resolved a host. */
    public abstract void onDnsResolved(String host, String[] addresses, String source);

    /** The service has a report (JSON text) for the cloud. */
    public abstract void onReport(String message);

    /** The current ConnectivityManager network type. */
    public abstract int getNetworkType();

    /** The number of URLs proxied so far. */
    public abstract void onUrlCountChanged(int count);
}
