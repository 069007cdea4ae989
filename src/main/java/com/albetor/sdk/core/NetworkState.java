package com.albetor.sdk.core;

import android.net.NetworkInfo;

/** Snapshot of the active network. */
public final class NetworkState {

    private final boolean available;

    private final boolean connected;

    private final int type;

    private final String info;

    public NetworkState(NetworkInfo networkInfo) {
        this.available = networkInfo != null && networkInfo.isAvailable();
        this.connected = networkInfo != null && networkInfo.isConnected();
        this.type = networkInfo != null ? networkInfo.getType() : -1;
        if (networkInfo == null) {
            this.info = "NONE";
        } else if (networkInfo.getSubtypeName() == null || networkInfo.getSubtypeName().length() == 0) {
            this.info = networkInfo.getTypeName();
        } else {
            this.info = networkInfo.getTypeName() + "/" + networkInfo.getSubtypeName();
        }
    }

    public boolean isAvailable() {
        return this.available;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /** ConnectivityManager network type, or -1 when there is no active network. */
    public int getType() {
        return this.type;
    }

    /** Type and subtype names, e.g. "WIFI" or "MOBILE/LTE". */
    public String getInfo() {
        return this.info;
    }
}
