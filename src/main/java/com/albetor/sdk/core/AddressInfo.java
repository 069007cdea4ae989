package com.albetor.sdk.core;

import com.albetor.sdk.common.HostCacheEntry;

/** A DNS cache entry: the addresses, where they came from and when. */
public final class AddressInfo extends HostCacheEntry {

    private static final long TTL_MS = 10 * 60 * 1000L;

    private final long resolvedAt = System.currentTimeMillis();

    private final String source;

    AddressInfo(String[] addresses, String source) {
        super(addresses);
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    boolean isExpired() {
        return System.currentTimeMillis() - this.resolvedAt > TTL_MS;
    }
}
