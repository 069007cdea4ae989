package com.albetor.sdk.report;

/** Where reports go: the vendor cloud address. */
public final class ReportSettings {

    private static volatile ReportSettings current;

    private final String url;

    public ReportSettings(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getUrl() {
        return this.url;
    }

    /** Makes these settings the ones the {@link ReportSender} uses. */
    public static void apply(ReportSettings settings) {
        if (settings != null) {
            current = settings;
        }
    }

    static ReportSettings current() {
        return current;
    }
}
