package com.albetor.sdk.report.auth;

import com.albetor.sdk.core.DeviceInfo;
import com.albetor.sdk.report.Report;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Authentication with the cloud: POST /maa/auth. The answer is {"code": 0, "message": ..., "config": {...}};
 * a non-zero code or an HTTP error is a failure.
 */
public final class AuthRequest extends Report {

    /** Told the outcome. */
    public interface Callback {
        void onSuccess(String configJson);

        void onFailure(AuthRequest request);
    }

    private final String body;

    private final Callback callback;

    private int errorCode;

    private String message = "";

    public AuthRequest(Builder builder, Callback callback) {
        this.body = new JSONObject(builder.fields).toString();
        this.callback = callback;
    }

    @Override
    public String getPath() {
        return "/maa/auth";
    }

    @Override
    public String getBody() {
        return this.body;
    }

    public String getMessage() {
        return this.message;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public void onResponse(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            this.errorCode = json.optInt("code", -1);
            this.message = json.optString("message", "");
            if (this.errorCode == 0) {
                this.callback.onSuccess(json.optString("config", null));
                return;
            }
        } catch (JSONException e) {
            this.errorCode = -2;
            this.message = "Invalid answer";
        }
        this.callback.onFailure(this);
    }

    @Override
    public void onFailure(int code, String message) {
        this.errorCode = code;
        this.message = message;
        this.callback.onFailure(this);
    }

    /** Collects the fields of the request. */
    public static final class Builder {

        final Map<String, Object> fields = new HashMap<>();

        public Builder(DeviceInfo device) {
            this.fields.put("device", device.toJson());
        }

        public void setStats(JSONObject stats) {
            this.fields.put("stats", stats);
        }

        public void setNetworkInfo(String networkInfo) {
            this.fields.put("network", networkInfo);
        }

        public void setAppExistTime(int seconds) {
            this.fields.put("app_exist_time", seconds);
        }

        public void setUrlCount(int count) {
            this.fields.put("app_url_counts", count);
        }

        /** 0 start-up, 1 network change, 2 periodic. */
        public void setMode(int mode) {
            this.fields.put("mode", mode);
        }
    }
}
