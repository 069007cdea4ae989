package com.albetor.sdk.core;

import com.albetor.sdk.proxy.session.CacheStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Authentication bookkeeping, kept in the {@link CacheStore} across launches. */
public final class StatsRecorder {

    private static final int FAILURE_LIMIT = 3;

    private static final String LAST_AUTH_TIME = "last_auth_time";

    private static final String FAILURE_COUNT = "auth_failure_count";

    private static final String LAST_ERROR = "auth_last_error";

    private final CacheStore store;

    public StatsRecorder(CacheStore store) {
        this.store = store;
    }

    public long getLastAuthTime() {
        return this.store.getLong(LAST_AUTH_TIME, 0L);
    }

    public int getFailureCount() {
        return this.store.getInt(FAILURE_COUNT, 0);
    }

    /** True when at least {@code interval} ms have passed since {@code last}. */
    public static boolean isExpired(long interval, long last) {
        return System.currentTimeMillis() - last >= interval;
    }

    public void recordFailure(int errorCode) {
        this.store.putInt(FAILURE_COUNT, getFailureCount() + 1);
        this.store.putInt(LAST_ERROR, errorCode);
    }

    public boolean isFailureLimitReached() {
        return getFailureCount() >= FAILURE_LIMIT;
    }

    /** Records a successful authentication now. */
    public void reset() {
        this.store.putInt(FAILURE_COUNT, 0);
        this.store.putInt(LAST_ERROR, 0);
        this.store.putLong(LAST_AUTH_TIME, System.currentTimeMillis());
    }

    public JSONObject getStats() {
        Map<String, Object> stats = new HashMap<>();
        stats.put(LAST_AUTH_TIME, getLastAuthTime());
        stats.put(FAILURE_COUNT, getFailureCount());
        stats.put(LAST_ERROR, this.store.getInt(LAST_ERROR, 0));
        return new JSONObject(stats);
    }
}
