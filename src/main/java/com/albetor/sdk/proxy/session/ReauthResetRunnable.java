package com.albetor.sdk.proxy.session;

import android.util.Log;

import com.albetor.sdk.util.NetUtil;

/** Clears the app's proxy settings that {@link ProxyRefreshRunnable} set. */
final class ReauthResetRunnable implements Runnable {

    private final ProxyManager manager;

    ReauthResetRunnable(ProxyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        NetUtil.applyProxy(null);
        Log.d(ProxyManager.TAG, "proxy settings cleared, address " + this.manager.getAddress());
    }
}
