package com.albetor.sdk.core;

import android.util.Log;

import com.albetor.sdk.core.crash.ErrorStore;
import com.albetor.sdk.report.ReportSender;
import com.albetor.sdk.report.auth.ServiceReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps errors in an {@link ErrorStore} and uploads them on flush. */
public final class StoredErrorHandler implements ErrorTracker.Handler {

    private static final int MAX_TRACE = 2000;

    private final ErrorStore store;

    public StoredErrorHandler(ErrorStore store) {
        this.store = store;
    }

    @Override
    public void handle(Throwable error) {
        String trace = Log.getStackTraceString(error);
        this.store.add(trace.length() > MAX_TRACE ? trace.substring(0, MAX_TRACE) : trace);
    }

    @Override
    public void flush() {
        List<String> errors = this.store.takeAll();
        if (!errors.isEmpty()) {
            Map<String, Object> message = new HashMap<>();
            message.put("type", "error");
            message.put("errors", new JSONArray(errors));
            ReportSender.getInstance().send(new ServiceReport(new JSONObject(message).toString()));
        }
    }
}
