/*
 * Receives the splash ad image. A loaded bitmap is shown in the activity's ad view, reached
 * through the parent listener, and a load error clears the stored splash ad through
 * AppConfigManager.
 */
package com.prinodor.haowan.ui;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prinodor.haowan.api.AppConfigManager;

class SplashImageCallback implements ImageListener {
    private final SplashAnimationListener parent;

    SplashImageCallback(SplashAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ImageContainer result, boolean fromCache) {
        // Volley can call back with a container whose bitmap is still null, so both checks are
        // needed before setting the image.
        if (result != null && result.getBitmap() != null) {
            parent.activity.adsImage.setImageBitmap(result.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppConfigManager.getInstance()
                        .clearSplashAd();
    }
}
