package com.prinodor.haowan.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** 网页中的下载链接交给系统打开 */
class BridgeDownloadListener implements DownloadListener {
    final JsBridge bridge;

    BridgeDownloadListener(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            bridge.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            UiUtil.showToast(bridge.mActivity, "无法打开下载链接");
        }
    }
}
