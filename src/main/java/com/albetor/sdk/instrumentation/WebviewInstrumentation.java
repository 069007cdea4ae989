package com.albetor.sdk.instrumentation;

import android.webkit.WebView;

import com.albetor.sdk.proxy.AbstractProxy;
import com.albetor.sdk.proxy.ProxyHolder;

/** The SDK's hook for WebView page loads; the app loads its pages through it. */
public final class WebviewInstrumentation {

    private WebviewInstrumentation() {
    }

    /** Loads the URL after re-applying the running proxy's settings, which the WebView's network stack reads. */
    public static void loadUrl(WebView webView, String url) {
        AbstractProxy proxy = ProxyHolder.get();
        if (proxy != null) {
            proxy.checkAndRetry();
        }
        webView.loadUrl(url);
    }
}
