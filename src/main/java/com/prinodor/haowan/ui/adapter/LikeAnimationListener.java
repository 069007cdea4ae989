/*
 * Performs the like toggle when the like icon's animation ends, taking the adapter, holder and
 * position from the click listener that started it. A liked item is praised with false and its
 * count lowered; an unliked one is praised with true and its count raised.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.animation.Animation;

import com.prinodor.haowan.entity.ItemHome;

class LikeAnimationListener implements Animation.AnimationListener {
    final LikeClickListener clickListener;

    LikeAnimationListener(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 利用tag,使仅有位于对应position上的ViewHolder响应事件
        if (Integer.parseInt(clickListener.holder.likeLayout.getTag().toString()) == clickListener.position) {
            // The item is read only when the animation ends, so its is_likes value at that moment
            // decides the direction; for example, true leads to praise with false and a decrement.
            final ItemHome home = clickListener.adapter.getItemHome(clickListener.position);
            if (home.is_likes) {
                clickListener.adapter.praise(clickListener.holder, home, false);
                clickListener.adapter.decreaseLikes(clickListener.holder, home);

            } else {
                clickListener.adapter.praise(clickListener.holder, home, true);
                clickListener.adapter.increaseLikes(clickListener.holder, home);

            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
