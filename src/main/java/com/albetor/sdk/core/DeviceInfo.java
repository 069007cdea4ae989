package com.albetor.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Facts about the app and the device, sent with every report. */
public final class DeviceInfo {

    private static volatile DeviceInfo instance;

    private final String packageName;

    private final String appName;

    private final String appVersion;

    private final String dataDir;

    private final String subDir;

    private final String deviceId;

    private volatile String appLabel;

    private DeviceInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        this.packageName = context.getPackageName();
        CharSequence label = pm.getApplicationLabel(context.getApplicationInfo());
        this.appName = label != null ? label.toString() : this.packageName;
        this.appLabel = this.appName;
        String version = "";
        try {
            version = pm.getPackageInfo(this.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.appVersion = version;
        this.dataDir = context.getApplicationInfo().dataDir;
        this.subDir = processSuffix();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.deviceId = androidId != null ? androidId : "unknown";
    }

    /** Reads the app's facts; called when a proxy is created. */
    public static void init(Context context) {
        instance = new DeviceInfo(context);
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getDataDir() {
        return this.dataDir;
    }

    public String getAppName() {
        return this.appName;
    }

    /** The process-name suffix ("remote" for "pkg:remote"), empty for the main process. */
    public String getSubDir() {
        return this.subDir;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public JSONObject toJson() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("device_id", this.deviceId);
        fields.put("package", this.packageName);
        fields.put("app_name", this.appName);
        fields.put("app_label", this.appLabel);
        fields.put("app_version", this.appVersion);
        fields.put("process", this.subDir);
        fields.put("model", Build.MODEL);
        fields.put("os", Build.VERSION.RELEASE);
        fields.put("sdk", Build.VERSION.SDK_INT);
        return new JSONObject(fields);
    }

    private static String processSuffix() {
        byte[] buffer = new byte[256];
        int length = 0;
        try {
            FileInputStream in = new FileInputStream("/proc/self/cmdline");
            try {
                length = Math.max(in.read(buffer), 0);
            } finally {
                in.close();
            }
        } catch (IOException e) {
        }
        String name = new String(buffer, 0, length);
        int end = name.indexOf('\0');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : "";
    }
}
