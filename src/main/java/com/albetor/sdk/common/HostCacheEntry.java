package com.albetor.sdk.common;

/** The addresses a host name resolved to. */
public class HostCacheEntry {

    private final String[] addresses;

    public HostCacheEntry(String[] addresses) {
        this.addresses = addresses != null ? addresses : new String[0];
    }

    public boolean hasAddresses() {
        return this.addresses.length > 0;
    }

    public String[] getAddresses() {
        return this.addresses.clone();
    }
}
