/*
 * When run, asks the shared AppConfigManager to fetch the app config, and SplashConfigCallback
 * receives the result through this runnable.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.AppConfigManager;

class SplashAdRunnable implements Runnable {
    final SplashActivity activity;

    SplashAdRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppConfigManager.getInstance()
                        .fetchConfig(new SplashConfigCallback(this));
    }
}
