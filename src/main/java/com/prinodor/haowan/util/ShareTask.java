/*
 * Carries share data parsed from the page onto the main thread, then passes it with the bridge's
 * activity to ShareManager.shareText, always with true as the first argument.
 */
package com.prinodor.haowan.util;

import com.prinodor.haowan.component.share.ShareManager;

class ShareTask implements Runnable {

    final JsBridge bridge;
    final String title;
    final String desc;
    final String url;
    final String imgUrl;

    ShareTask(JsBridge bridge, String title, String desc, String url, String imgUrl) {
        this.bridge = bridge;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.imgUrl = imgUrl;
    }

    @Override
    public void run() {
        ShareManager.shareText(true, bridge.mActivity, title, desc, url, imgUrl);
    }
}
