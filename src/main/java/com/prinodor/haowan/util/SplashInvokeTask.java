/*
 * On the main thread, stores the user JSON sent by the splash page through UserApi, then goes to
 * the home screen through the bridge.
 */
package com.prinodor.haowan.util;

import com.prinodor.haowan.api.UserApi;

class SplashInvokeTask implements Runnable {

    final JsBridge bridge;
    final String text;

    SplashInvokeTask(JsBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    @Override
    public void run() {
        UserApi.getInstance().saveUserJson(text);
        bridge.joinToHome();
    }
}
