package com.albetor.sdk.report.task;

import com.albetor.sdk.core.DeviceInfo;
import com.albetor.sdk.proxy.session.ProxyManager;
import com.albetor.sdk.report.Report;
import com.albetor.sdk.speedtest.NodeSpeedResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends speed-test results: POST /maa/speedtest. The cloud answers {"code": 0, "node": "<chosen node>"}.
 */
public final class SpeedTestReporter extends Report {

    /** Told the outcome. */
    public interface ReportListener {
        void onSuccess();

        void onFailure(String message);
    }

    private final List<NodeSpeedResult> results;

    private final int mode;

    private final String host;

    private ReportListener listener;

    private volatile String response;

    public SpeedTestReporter(ProxyManager proxy, List<NodeSpeedResult> results, int mode) {
        this.results = results;
        this.mode = mode;
        this.host = proxy.getCurrentBundle().getHost();
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /** The node the cloud chose. */
    public String getResponse() {
        return this.response;
    }

    @Override
    public String getPath() {
        return "/maa/speedtest";
    }

    @Override
    public String getBody() {
        try {
            JSONArray array = new JSONArray();
            for (NodeSpeedResult result : this.results) {
                array.put(result.toJson());
            }
            JSONObject body = new JSONObject();
            body.put("device", DeviceInfo.getInstance().toJson());
            body.put("host", this.host);
            body.put("mode", this.mode);
            body.put("results", array);
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onResponse(String body) {
        String error;
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code", -1) == 0) {
                this.response = json.optString("node", null);
                if (this.listener != null) {
                    this.listener.onSuccess();
                }
                return;
            }
            error = json.optString("message", "code " + json.optInt("code", -1));
        } catch (JSONException e) {
            error = "Invalid answer";
        }
        onFailure(-2, error);
    }

    @Override
    public void onFailure(int code, String message) {
        if (this.listener != null) {
            this.listener.onFailure(message);
        }
    }
}
