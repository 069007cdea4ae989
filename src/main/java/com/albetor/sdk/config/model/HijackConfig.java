package com.albetor.sdk.config.model;

/** Which URLs the proxy service checks for hijacking, and how often. */
public final class HijackConfig {

    private final long period;

    private final String[] urls;

    public HijackConfig(long period, String[] urls) {
        this.period = period;
        this.urls = urls;
    }

    /** Minutes between two checks. */
    public long getPeriod() {
        return this.period;
    }

    public String[] getUrls() {
        return this.urls;
    }
}
