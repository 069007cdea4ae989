/*
 * Handles the end of the splash animation. It hides the upper layout, loads the ad image at
 * imagePath into the splash screen through SplashImageCallback, and schedules the move to the home
 * screen after delay.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.view.animation.Animation;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.BaseApp;

class SplashAnimationListener implements Animation.AnimationListener {
    final SplashActivity activity;
    private final String imagePath;
    private final long delay;

    SplashAnimationListener(SplashActivity activity, String imagePath, long delay) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.delay = delay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.upLevelLayout.setVisibility(View.GONE);
        // 显示广告
        ImageLoader loader = new ImageLoader(BaseApp.getInstance());
        // The image load and the home timer start together, so the timer runs whether or not the
        // image arrives.
        loader.saveImage(imagePath, new SplashImageCallback(this));
        activity.scheduleHome(delay);
    }

    /**
     * Repeat and start events need no handling; only the end of the animation matters.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
