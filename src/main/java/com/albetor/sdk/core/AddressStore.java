package com.albetor.sdk.core;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/** DNS cache fed by the proxy service and by local look-ups. */
public final class AddressStore {

    private final Map<String, AddressInfo> entries = new HashMap<>();

    /** The cached entry for the host, or null when there is none or it has expired. */
    public synchronized AddressInfo lookup(String host) {
        AddressInfo info = host != null ? this.entries.get(host) : null;
        return info != null && !info.isExpired() ? info : null;
    }

    public synchronized void update(String host, String[] addresses, String source) {
        if (host != null && addresses != null && addresses.length > 0) {
            this.entries.put(host, new AddressInfo(addresses, source));
        }
    }

    /** Resolves the host with the system resolver and caches the result. */
    public void resolve(String host) {
        if (host == null || host.length() == 0) {
            return;
        }
        try {
            InetAddress[] resolved = InetAddress.getAllByName(host);
            String[] addresses = new String[resolved.length];
            for (int i = 0; i < resolved.length; i++) {
                addresses[i] = resolved[i].getHostAddress();
            }
            update(host, addresses, "system");
        } catch (UnknownHostException e) {
            ErrorTracker.get().report(e);
        }
    }
}
