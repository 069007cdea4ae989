package com.albetor.sdk.instrumentation;

import android.webkit.WebView;

/** The SDK's hook for WebView page loads; the app loads its pages through it. */
public final class WebviewInstrumentation {

    private WebviewInstrumentation() {
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
