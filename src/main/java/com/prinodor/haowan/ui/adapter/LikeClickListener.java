/*
 * On click, starts the adapter's shared like animation on the row's icon, carrying this row's
 * adapter, holder and position to the end-of-animation toggle.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.prinodor.haowan.ui.adapter.HomeAdapter.HomeViewHolder;

class LikeClickListener implements View.OnClickListener {
    final HomeAdapter adapter;
    final HomeViewHolder holder;
    final int position;

    LikeClickListener(HomeAdapter adapter, HomeViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The animation object is shared by all rows, so each click replaces the previous row's
        // listener before starting it.
        adapter.animation.setAnimationListener(new LikeAnimationListener(this));
        holder.likeIcon.startAnimation(adapter.animation);
    }
}
