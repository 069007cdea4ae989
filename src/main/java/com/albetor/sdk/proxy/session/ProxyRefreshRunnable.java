package com.albetor.sdk.proxy.session;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.util.NetUtil;

/** Points the app's proxy settings at the local proxy while it is enabled, and clears them otherwise. */
final class ProxyRefreshRunnable implements Runnable {

    private final ProxyManager manager;

    ProxyRefreshRunnable(ProxyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Address address = this.manager.getAddress();
        if (address != null && this.manager.isProxyEnabled()) {
            NetUtil.applyProxy(address);
            this.manager.reauthPending.set(true);
        } else {
            NetUtil.applyProxy(null);
        }
    }
}
