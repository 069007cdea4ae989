/*
 * Runs one round of node probing on an Android background thread and hands the outcome to the
 * proxy. doInBackground gathers the configured nodes plus the resolved addresses of the current
 * host, runs a full NioSpeedTester measurement for each configured URL, and returns the combined
 * results. onPostExecute marks results for the first resolved address and queues a report. It
 * calls proxy.activate with the report's response only when the report succeeds and the network
 * type still equals expectedNetworkType, and every other ending passes null.
 */
package com.albetor.sdk.speedtest;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.albetor.sdk.core.ErrorTracker;
import com.albetor.sdk.common.HostCacheEntry;
import com.albetor.sdk.config.model.SpeedTestConfig;
import com.albetor.sdk.report.task.SpeedTestReporter;
import com.albetor.sdk.util.StringUtil;
import com.albetor.sdk.proxy.session.ProxyManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs NIO HTTP probes in the background against the configured and
 * DNS-resolved nodes and reports the results.
 */
public final class SpeedTestTask extends AsyncTask {

    static final String TAG = StringUtil.makeTag("SpeedTestor");

    final ProxyManager proxy;

    private final SpeedTestConfig config;

    /**
     * Stays 0 unless setExpectedNetworkType is called; read only when a report succeeds.
     */
    int expectedNetworkType;

    /**
     * First resolved address of the current host, set in probeNodes and used afterwards to flag
     * matching results as coming from DNS.
     */
    private String targetHost;

    /**
     * @param proxy  service context supplying auth tokens, host lookups and report queuing
     * @param config speed test parameters
     */
    public SpeedTestTask(ProxyManager proxy, SpeedTestConfig config) {
        this.proxy = proxy;
        this.config = config;
    }

    /**
     * Mode 1 sends a GET with caching disabled; any other mode sends a HEAD with the app-id
     * header. A missing token becomes an empty header value, and the final blank line ends the
     * header block.
     */
    private String buildRequest(String host) {
        String authToken = proxy.queryProxy(host);
        if (config.mode == 1) {
            return new StringBuilder()
                    .append(MessageFormat.format("GET {0} HTTP/1.1\r\n", host))
                    .append(MessageFormat.format("X-MAA-Auth: {0}\r\n", authToken == null ? "" : authToken))
                    .append("Cache-Control: no-cache\r\n")
                    .append("Accept: */*\r\n")
                    .append("\r\n")
                    .toString();
        }
        return new StringBuilder()
                .append(MessageFormat.format("HEAD {0} HTTP/1.1\r\n", host))
                .append(MessageFormat.format("X-MAA-Auth: {0}\r\n", authToken == null ? "" : authToken))
                .append("mato-app-id: measured\r\n")
                .append("Accept: */*\r\n")
                .append("\r\n")
                .toString();
    }

    /**
     * Null or empty input activates with null at once; otherwise results are flagged and a report
     * is queued whose outcome decides the activate argument.
     */
    private void reportResults(List<NodeSpeedResult> resultList) {
        if (resultList == null || resultList.isEmpty()) {
            proxy.activate(null);
            return;
        }
        try {
            if (!TextUtils.isEmpty(targetHost)) {
                for (NodeSpeedResult r : resultList) {
                    if (r.getNode().equals(targetHost)) {
                        r.markFromDns(true);
                    }
                }
            }
            SpeedTestReporter speedTestReporter = new SpeedTestReporter(proxy, resultList, config.mode);
            speedTestReporter.setListener(new SpeedTestReporter.ReportListener() {
                @Override
                public final void onSuccess() {
                    int currentNetworkType = proxy.getNetworkInfo().getType();
                    if (expectedNetworkType != currentNetworkType) {
                        proxy.activate(null);
                    } else {
                        String result = speedTestReporter.getResponse();
                        proxy.activate(result);
                    }
                }

                @Override
                public final void onFailure(String message) {
                    proxy.activate(null);
                }
            });
            proxy.enqueueReport(speedTestReporter);
        } catch (Throwable th2) {
            ErrorTracker.get().report(th2);
            proxy.activate(null);
        }
    }

    private void markTargetHost(List<NodeSpeedResult> results) {
        if (TextUtils.isEmpty(targetHost)) {
            return;
        }
        for (NodeSpeedResult r : results) {
            if (r.getNode().equals(targetHost)) {
                r.markFromDns(true);
            }
        }
    }

    private List<NodeSpeedResult> probeNodes() {
        try {
            // 1. Nodes to probe, from config
            List<String> endpoints = this.config.nodes;
            // 2. Targets requested on every node
            List<String> urls = this.config.urls;

            // 3. Look up the resolved addresses of the current host
            String key = proxy.getCurrentBundle().getHost();
            HostCacheEntry entry = proxy.getAddressStore().lookup(key);
            if (entry == null) {
                proxy.getAddressStore().resolve(key);
                entry = proxy.getAddressStore().lookup(key);
            }
            if (!entry.hasAddresses()) {
                return null;
            }
            String[] dnsHosts = entry.getAddresses();
            // Addresses are appended to the config's own node list, skipping ones already there,
            // so they remain in the config after this run.
            targetHost = dnsHosts[0];
            for (String h : dnsHosts) {
                if (!endpoints.contains(h)) {
                    endpoints.add(h);
                }
            }

            // 4. Execute NIO probes
            List<NodeSpeedResult> resultList = new ArrayList<>();
            // Each URL gets its own tester and a full measurement, run one after another, so
            // results for the same node repeat once per URL; a failure for one URL is skipped and
            // the rest still run.
            for (String url : urls) {
                try {
                    String authToken = proxy.queryProxy(url);
                    String httpReq;
                    if (config.mode == 1) {
                        httpReq = new StringBuilder()
                                .append(MessageFormat.format("GET {0} HTTP/1.1\r\n", url))
                                .append(MessageFormat.format("X-MAA-Auth: {0}\r\n", authToken == null ? "" : authToken))
                                .append("Cache-Control: no-cache\r\n")
                                .append("Accept: */*\r\n")
                                .append("\r\n")
                                .toString();
                    } else {
                        httpReq = new StringBuilder()
                                .append(MessageFormat.format("HEAD {0} HTTP/1.1\r\n", url))
                                .append(MessageFormat.format("X-MAA-Auth: {0}\r\n", authToken == null ? "" : authToken))
                                .append("mato-app-id: measured\r\n")
                                .append("Accept: */*\r\n")
                                .append("\r\n")
                                .toString();
                    }
                    NioSpeedTester speedTester = new NioSpeedTester(endpoints, httpReq, config.mode);
                    List<NodeSpeedResult> probeResults = speedTester.measure();
                    resultList.addAll(probeResults);
                } catch (Throwable th) {
                }
            }
            return resultList;
        } catch (Throwable th2) {
            return null;
        }
    }

    /**
     * The returned entry can still be null if the lookup after resolve misses.
     */
    private HostCacheEntry currentCacheEntry() {
        String key = proxy.getCurrentBundle().getHost();
        HostCacheEntry entry = proxy.getAddressStore().lookup(key);
        if (entry == null) {
            proxy.getAddressStore().resolve(key);
            entry = proxy.getAddressStore().lookup(key);
        }
        return entry;
    }

    // ---------------------------------------------------------------------------
    // public surface
    // ---------------------------------------------------------------------------

    public final void start() {
        // AsyncTask.execute must be called on the main thread and only once per task instance.
        execute(new Void[0]);
    }

    public final void setExpectedNetworkType(int expectedNetworkType) {
        this.expectedNetworkType = expectedNetworkType;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Returns null when host lookup fails or no addresses exist; onPostExecute treats that
        // like an empty list.
        return probeNodes();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        List<NodeSpeedResult> resultList = (List) obj;
        if (resultList == null || resultList.isEmpty()) {
            proxy.activate(null);
            return;
        }
        try {
            if (!TextUtils.isEmpty(targetHost)) {
                for (NodeSpeedResult r : resultList) {
                    if (r.getNode().equals(targetHost)) {
                        r.markFromDns(true);
                    }
                }
            }
            SpeedTestReporter speedTestReporter = new SpeedTestReporter(proxy, resultList, config.mode);
            speedTestReporter.setListener(new SpeedTestReporter.ReportListener() {
                @Override
                public final void onSuccess() {
                    // The network type is read when the report succeeds, not when probing ran.
                    int currentNetworkType = proxy.getNetworkInfo().getType();
                    if (expectedNetworkType != currentNetworkType) {
                        proxy.activate(null);
                    } else {
                        String result = speedTestReporter.getResponse();
                        proxy.activate(result);
                    }
                }

                @Override
                public final void onFailure(String message) {
                    proxy.activate(null);
                }
            });
            proxy.enqueueReport(speedTestReporter);
        } catch (Throwable th) {
            // Any failure building or queuing the report is logged to ErrorTracker and still ends
            // with activate(null).
            ErrorTracker.get().report(th);
            proxy.activate(null);
        }
    }
}
