/*
 * Runs shortly after JsBridge.share() calls into the page. If ShareManager.sharing is set, a share
 * has begun and the flag is reset for the next time; otherwise the page callback, if there is one,
 * receives false.
 */
package com.prinodor.haowan.util;

import com.prinodor.haowan.component.share.ShareManager;

class ShareCheckTask implements Runnable {

    final JsBridge bridge;

    ShareCheckTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (ShareManager.sharing) {
            ShareManager.sharing = false;
        } else {
            if (bridge.mCallbackForWebview != null)
                bridge.mCallbackForWebview.onResult(false);
        }
    }
}
