/*
 * Decides where links clicked in the bridge's WebView go. Returning true means the app handles the
 * URL through UrlRouter, while false lets the WebView load the URL itself.
 */
package com.prinodor.haowan.util;

import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinodor.haowan.ui.BaseActivity;

class JsWebViewClient extends WebViewClient {

    final JsBridge bridge;
    final BaseActivity activity;

    JsWebViewClient(JsBridge bridge, BaseActivity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With the bridge's link flag on, every URL goes to UrlRouter.
        if (bridge.mUseWebviewLink) {
            UrlRouter.openUrl(activity, url);
            return true;
        }

        if (url != null && url.startsWith("")) {
            UrlRouter.openUrl(activity, url);
            return true;
        }

        // web-special
        if (URLUtil.isValidUrl(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            UrlRouter.openInBrowser(activity, url);
            return true;
        }
    }


}
