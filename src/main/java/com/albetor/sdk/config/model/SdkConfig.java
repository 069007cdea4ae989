package com.albetor.sdk.config.model;

import com.albetor.sdk.config.LogConfig;
import com.albetor.sdk.config.ProxyBundle;
import com.albetor.sdk.report.ReportSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK configuration the cloud returns on authentication. JSON keys (all optional):
 * enabled, cloud_url, report_interval and auth_period (minutes), report_on_network_change, debug,
 * app_label_suffix, notice, notice_muted, quiet, extra_module (class name), p2sp_log_dir,
 * access_log {mode, max_lines, filter}, hijack {period, urls}, speed_test {nodes, urls, mode},
 * bundles {"default" or network type: {host, bypass}}.
 */
public final class SdkConfig {

    private static volatile String defaultCloudUrl = "http://127.0.0.1";

    private boolean enabled = true;

    private String cloudUrl;

    private long reportInterval = 60;

    private long authPeriod = 30;

    private boolean reportOnNetworkChange = true;

    private boolean debug;

    private String appLabelSuffix;

    private boolean notice;

    private boolean noticeMuted;

    private boolean quiet;

    private String extraModule;

    private LogConfig accessLogConfig = new LogConfig(0, -1, null);

    private P2spConfig p2spConfig = new P2spConfig("/com.maa.sdk/p2sp");

    private HijackConfig hijackConfig;

    private SpeedTestConfig speedTestConfig;

    private final Map<String, ProxyBundle> bundles = new HashMap<>();

    public SdkConfig() {
        this.bundles.put("default", new ProxyBundle(null, false));
    }

    /** The vendor cloud address used when the config names none (tests point it at a local server). */
    public static void setDefaultCloudUrl(String url) {
        defaultCloudUrl = url;
    }

    /** Parses the config JSON; null when it is not valid JSON. */
    public static SdkConfig parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            SdkConfig config = new SdkConfig();
            config.enabled = o.optBoolean("enabled", true);
            config.cloudUrl = o.optString("cloud_url", null);
            config.reportInterval = Math.max(0, o.optLong("report_interval", config.reportInterval));
            config.authPeriod = Math.max(1, o.optLong("auth_period", config.authPeriod));
            config.reportOnNetworkChange = o.optBoolean("report_on_network_change", true);
            config.debug = o.optBoolean("debug", false);
            config.appLabelSuffix = o.optString("app_label_suffix", null);
            config.notice = o.optBoolean("notice", false);
            config.noticeMuted = o.optBoolean("notice_muted", false);
            config.quiet = o.optBoolean("quiet", false);
            config.extraModule = o.optString("extra_module", null);
            config.p2spConfig = new P2spConfig(o.optString("p2sp_log_dir", config.p2spConfig.getLogDir()));
            JSONObject log = o.optJSONObject("access_log");
            if (log != null) {
                config.accessLogConfig = new LogConfig(log.optInt("mode", 1), log.optInt("max_lines", -1),
                        log.optString("filter", null));
            }
            JSONObject hijack = o.optJSONObject("hijack");
            if (hijack != null) {
                List<String> urls = toList(hijack.optJSONArray("urls"));
                config.hijackConfig = new HijackConfig(Math.max(1, hijack.optLong("period", 30)),
                        urls.isEmpty() ? null : urls.toArray(new String[0]));
            }
            JSONObject speed = o.optJSONObject("speed_test");
            if (speed != null) {
                SpeedTestConfig speedTest = new SpeedTestConfig();
                speedTest.nodes = toList(speed.optJSONArray("nodes"));
                speedTest.urls = toList(speed.optJSONArray("urls"));
                speedTest.mode = speed.optInt("mode", 0);
                config.speedTestConfig = speedTest;
            }
            JSONObject bundles = o.optJSONObject("bundles");
            if (bundles != null) {
                for (Iterator<String> keys = bundles.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject bundle = bundles.getJSONObject(key);
                    config.bundles.put(key, new ProxyBundle(bundle.optString("host", null), bundle.optBoolean("bypass", false)));
                }
            }
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    private static List<String> toList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /** Milliseconds after the last authentication before start-up authenticates again. */
    public long getReportInterval() {
        return this.reportInterval * 60000;
    }

    /** Minutes between two periodic authentications. */
    public long getAuthPeriod() {
        return this.authPeriod;
    }

    public boolean isReportOnNetworkChange() {
        return this.reportOnNetworkChange;
    }

    public boolean isDebugEnabled() {
        return this.debug;
    }

    public String getAppLabelSuffix() {
        return this.appLabelSuffix;
    }

    public boolean isNoticeEnabled() {
        return this.notice;
    }

    public boolean isNoticeMuted() {
        return this.noticeMuted;
    }

    public boolean isQuiet() {
        return this.quiet;
    }

    public boolean isExtraModuleEnabled() {
        return this.extraModule != null && this.extraModule.length() > 0;
    }

    /** Class name of the extra module. */
    public String getExtraModuleConfig() {
        return this.extraModule;
    }

    public ReportSettings getReportSettings() {
        return new ReportSettings(this.cloudUrl == null || this.cloudUrl.length() == 0 ? defaultCloudUrl : this.cloudUrl);
    }

    public LogConfig getAccessLogConfig() {
        return this.accessLogConfig;
    }

    public P2spConfig getP2spConfig() {
        return this.p2spConfig;
    }

    public HijackConfig getHijackConfig() {
        return this.hijackConfig;
    }

    public boolean hasSpeedTest() {
        return this.speedTestConfig != null && !this.speedTestConfig.urls.isEmpty();
    }

    public SpeedTestConfig getSpeedTestConfig() {
        return this.speedTestConfig;
    }

    /** The bundle of the network type, else the "default" one. */
    public synchronized ProxyBundle getBundle(int networkType) {
        ProxyBundle bundle = this.bundles.get(String.valueOf(networkType));
        return bundle != null ? bundle : this.bundles.get("default");
    }

    /** Turns proxying through the nodes on or off for every network. */
    public synchronized void setProxyEnabled(boolean enabled) {
        for (ProxyBundle bundle : this.bundles.values()) {
            bundle.setEnabled(enabled);
        }
    }

    /** P2SP settings. */
    public static final class P2spConfig {

        private final String logDir;

        P2spConfig(String logDir) {
            this.logDir = logDir;
        }

        /** Directory of the P2SP log, relative to external storage. */
        public String getLogDir() {
            return this.logDir;
        }
    }
}
