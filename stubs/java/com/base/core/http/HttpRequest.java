// Stand-in for the app's outside HTTP library: a request's url and params.
package com.base.core.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    public String url;
    public Map<String, String> params = new HashMap<String, String>();

    public String getFullUrl() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public Map<String, String> getParams() {
        return params;
    }
}
