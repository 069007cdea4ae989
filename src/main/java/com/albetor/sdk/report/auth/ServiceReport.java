package com.albetor.sdk.report.auth;

import com.albetor.sdk.core.DeviceInfo;
import com.albetor.sdk.report.Report;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A free-form message (hijack check, log lines, errors) POSTed to /maa/report. */
public final class ServiceReport extends Report {

    private final String message;

    public ServiceReport(String message) {
        this.message = message;
    }

    @Override
    public String getKey() {
        return this.message;
    }

    @Override
    public String getPath() {
        return "/maa/report";
    }

    @Override
    public String getBody() {
        Map<String, Object> body = new HashMap<>();
        DeviceInfo device = DeviceInfo.getInstance();
        body.put("device", device != null ? device.toJson() : null);
        body.put("message", this.message);
        return new JSONObject(body).toString();
    }

    @Override
    public void onResponse(String body) {
    }

    @Override
    public void onFailure(int code, String message) {
    }
}
