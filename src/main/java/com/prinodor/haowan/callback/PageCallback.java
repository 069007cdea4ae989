package com.prinodor.haowan.callback;

import android.webkit.WebView;

/**
 * 网页加载与分享结果的回调
 */
public interface PageCallback {

    void onPageFinished(WebView view, String url);

    void onShare(boolean isSession);

    /** 网页是否处理了分享，false 时由页面自己分享 */
    void onResult(boolean shared);
}
