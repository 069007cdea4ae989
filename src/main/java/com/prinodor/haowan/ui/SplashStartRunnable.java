/*
 * Chooses how the splash screen exits. With a downloaded ad and a non-empty splash_ad, the screen
 * fades out to the local ad image for splashTime; otherwise, home is scheduled immediately.
 */
package com.prinodor.haowan.ui;

import android.text.TextUtils;

class SplashStartRunnable implements Runnable {
    private final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.config.is_add_downloaded && !TextUtils.isEmpty(activity.config.splash_ad)) {
            activity.fadeOutAndGo(activity.config.getLocalAdsPath(), (long) activity.splashTime);
        } else {
            activity.scheduleHome(0L);
        }
    }
}
