package com.albetor.sdk.config;

/** How a log file is collected: mode 0 = off, otherwise upload new lines. */
public final class LogConfig {

    private final int mode;

    private final int maxLines;

    private final String filter;

    /**
     * @param mode     0 turns collection off
     * @param maxLines most lines taken per look, -1 for no limit
     * @param filter   only lines containing this text, null for all
     */
    public LogConfig(int mode, int maxLines, String filter) {
        this.mode = mode;
        this.maxLines = maxLines;
        this.filter = filter;
    }

    public boolean isDisabled() {
        return this.mode == 0;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public String getFilter() {
        return this.filter;
    }
}
