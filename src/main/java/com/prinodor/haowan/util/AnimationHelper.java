/*
 * Loads one animation from a resource and registers itself as that animation's listener. It
 * forwards each start, repeat or end callback to the matching listener when that listener is
 * non-null. withLinearInterpolator may be chained before startOn plays the animation on a view.
 */
package com.prinodor.haowan.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

/**
 * Loads an animation resource and forwards its callbacks to optional listeners.
 */
public class AnimationHelper implements Animation.AnimationListener {
    private Animation animation;
    private AnimationEndListener endListener;
    private AnimationRepeatListener repeatListener;
    private AnimationStartListener startListener;
    
    public AnimationHelper(Context context, int animationResId) {
        this.animation = AnimationUtils.loadAnimation(context, animationResId);
        // An Animation holds a single listener, so setting another one on it later would stop
        // these forwards.
        this.animation.setAnimationListener(this);
    }
    
    public void onAnimationEnd(Animation animation) {
        // A null listener means the callback is dropped.
        if (this.endListener != null) this.endListener.onEnd(animation);
    }

    public void onAnimationRepeat(Animation animation) {
        if (this.repeatListener != null) this.repeatListener.onRepeat(animation);
    }

    public void onAnimationStart(Animation animation) {
        if (this.startListener != null) this.startListener.onStart(animation);
    }

    /**
     * Returns this for chaining, as in new AnimationHelper(ctx,
     * res).withLinearInterpolator().startOn(view).
     */
    public AnimationHelper withLinearInterpolator() {
        this.animation.setInterpolator(new LinearInterpolator());
        return this;
    }
    
    public void startOn(View v) {
        // Each call restarts the same Animation instance on the given view.
        v.startAnimation(this.animation);
    }

    public static interface AnimationEndListener {
        public void onEnd(Animation animation);
    }

    public static interface AnimationRepeatListener {
        public void onRepeat(Animation animation);
    }

    public static interface AnimationStartListener {
        public void onStart(Animation animation);
    }

}
