/*
 * Holds one node's speed measurements and turns them into JSON. Repeated runs can be summed into
 * one instance with merge, then divided with averageBy by the run count, and then written out with
 * toJson. Only response time, back-source time and CPU rates are merged and averaged; the node,
 * response code and DNS flag keep this instance's own values.
 */
package com.albetor.sdk.speedtest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-node speed test result.
 * Carries the measured node address together with latency, HTTP status,
 * CPU rates and back-source timing.
 */
public final class NodeSpeedResult {

    private String node;

    private int responseTime = 0;

    /**
     * The value -1 means no HTTP status has been recorded yet.
     */
    private int responseCode = -1;

    private boolean fromDns = false;

    private int backSourceTime = 0;

    private double cpuRates = 0.0;

    private int getResponseTime() {
        return responseTime;
    }

    private boolean isFromDns() {
        return fromDns;
    }

    public final String getNode() {
        return node;
    }

    public final void setCpuRates(double cpuRates) {
        this.cpuRates = cpuRates;
    }

    public final void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * This adds the values rather than averaging them, so call averageBy afterwards; other must
     * not be null.
     */
    public final void merge(NodeSpeedResult other) {
        this.responseTime += other.responseTime;
        this.backSourceTime += other.backSourceTime;
        this.cpuRates += other.cpuRates;
    }

    public final void setNode(String node) {
        this.node = node;
    }

    public final void markFromDns(boolean fromDns) {
        this.fromDns = true;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public final int getBackSourceTime() {
        return backSourceTime;
    }

    public final void setBackSourceTime(int backSourceTime) {
        this.backSourceTime = backSourceTime;
    }

    public final double getCpuRates() {
        return cpuRates;
    }

    /**
     * The int fields use truncating division, so 25 ms over 2 runs gives 12. A count of zero
     * throws ArithmeticException on the first line, leaving every field unchanged.
     */
    public final void averageBy(int count) {
        this.responseTime /= count;
        this.backSourceTime /= count;
        this.cpuRates /= count;
    }

    public final JSONObject toJson() throws JSONException {
        // This rounds to one decimal place, so 12.36 becomes 123.6, then 124, then 12.4.
        double roundedRates = Math.round(cpuRates * 10.0) / 10.0;

        JSONObject json = new JSONObject();
        json.put("node", node);
        json.put("nodeResponseTime", responseTime);
        json.put("backSourceTime", backSourceTime);
        json.put("cpuRates", roundedRates);
        json.put("responseCode", responseCode);
        json.put("fromDNS", fromDns);
        return json;
    }
}
