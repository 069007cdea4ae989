package com.albetor.sdk.core.callback;

import com.albetor.sdk.core.LogCollector;
import com.albetor.sdk.proxy.session.ProxyManager;
import com.albetor.sdk.report.auth.ServiceReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Uploads new access-log lines as a report. */
public class AccessLogCallback implements LogCollector.Callback {

    private final ProxyManager manager;

    private final String type;

    public AccessLogCallback(ProxyManager manager) {
        this(manager, "access_log");
    }

    protected AccessLogCallback(ProxyManager manager, String type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public void onLines(List<String> lines) {
        Map<String, Object> message = new HashMap<>();
        message.put("type", this.type);
        message.put("lines", new JSONArray(lines));
        this.manager.enqueueReport(new ServiceReport(new JSONObject(message).toString()));
    }
}
