package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.AppConfigManager;

class SplashImageCallback implements com.a.a.c.o.d_2 {
    private final SplashAnimationListener parent;

    SplashImageCallback(SplashAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void a(com.a.a.c.o.c_2 result, boolean fromCache) {
        if (result != null && result.b() != null) {
            parent.activity.adsImage.setImageBitmap(result.b());
        }
    }

    @Override
    public void a(com.a.a.z error) {
        AppConfigManager.getInstance()
                        .clearSplashAd();
    }
}
