package com.albetor.sdk.proxy.session;

import com.albetor.sdk.proxy.Proxy;

/** Options for {@link ProxyManager#create}. */
public final class ProxyOptions {

    private boolean fullEnabled = true;

    private boolean simplifyEnabled = true;

    private Proxy.P2PIoCallback p2pIoCallback;

    /** Keep the app's proxy settings in step with the SDK (Android 5.0 and later); on by default. */
    public boolean isFullEnabled() {
        return this.fullEnabled;
    }

    /** The same in simplified mode (before Android 5.0); on by default. */
    public boolean isSimplifyEnabled() {
        return this.simplifyEnabled;
    }

    /** Reads the app's P2P cache for the proxy; also turns on the P2SP log upload. Null by default. */
    public Proxy.P2PIoCallback getP2PIoCallback() {
        return this.p2pIoCallback;
    }
}
