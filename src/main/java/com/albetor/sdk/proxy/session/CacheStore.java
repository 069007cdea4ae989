package com.albetor.sdk.proxy.session;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's persistent values (config JSON, counters, flags) in SharedPreferences. */
public final class CacheStore {

    private static final String CONFIG = "config";

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        this.prefs = context.getSharedPreferences("com.maa.sdk", Context.MODE_PRIVATE);
    }

    public static CacheStore get(Context context) {
        return new CacheStore(context);
    }

    public String getSavedConfig() {
        return this.prefs.getString(CONFIG, null);
    }

    public void saveConfig(String json) {
        this.prefs.edit().putString(CONFIG, json).apply();
    }

    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public void setNdkCrashMark(boolean crashed) {
        this.prefs.edit().putBoolean("ndk_crash_mark", crashed).apply();
    }

    public void setAppExistTime(int seconds) {
        putInt("app_exist_time", seconds);
    }

    public void setUrlCount(int count) {
        putInt("app_url_counts", count);
    }
}
