package com.albetor.sdk.core.callback;

import com.albetor.sdk.proxy.session.ProxyManager;

/** What the proxy service asks of the SDK: the node to forward through, the access log, and its own exit. */
public final class ServiceListener {

    private final ProxyManager manager;

    public ServiceListener(ProxyManager manager) {
        this.manager = manager;
    }

    /** The acceleration node of the current network ("host" or "host:port"), or null to go direct. */
    public String getServer() {
        return this.manager.getCurrentBundle().getServer();
    }

    /** Where the service writes its access log, or null when the access log is off. */
    public String getAccessLogPath() {
        return this.manager.getConfig().getAccessLogConfig().isDisabled() ? null : this.manager.getAccessLogPath();
    }

    /** The service ended by itself: the proxy port is gone, so the SDK stops. */
    public void onServiceExit() {
        this.manager.destroy();
    }
}
