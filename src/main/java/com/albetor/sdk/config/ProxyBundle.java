package com.albetor.sdk.config;

/** Proxy settings for one network type: the acceleration host and the node chosen for it. */
public final class ProxyBundle {

    private final String host;

    private final boolean bypassed;

    private volatile String server;

    private volatile boolean serverSelected;

    private volatile boolean enabled = true;

    public ProxyBundle(String host, boolean bypassed) {
        this.host = host;
        this.bypassed = bypassed;
    }

    /** The acceleration host name ("host" or "host:port"), or null when none is configured. */
    public String getHost() {
        return this.host;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setServerSelected(boolean serverSelected) {
        this.serverSelected = serverSelected;
    }

    /** The node to forward through: the selected server, else the host; null to go direct. */
    public String getServer() {
        String node = this.serverSelected ? this.server : this.host;
        return node == null || node.length() == 0 ? null : node;
    }

    /** Turned off by the SDK (e.g. after repeated authentication failures). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** True when traffic on this network should not go through the proxy. */
    public boolean isBypassed() {
        return this.bypassed || !this.enabled;
    }
}
