/*
 * After a layout pass, caps the name text's width at its container's measured width, minus 40 dp
 * when the event icon is visible. It then unregisters itself, so it acts on a single layout pass
 * only.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prinodor.haowan.ui.adapter.HomeAdapter.HomeViewHolder;
import com.prinodor.haowan.util.UiUtil;
import com.prinodor.haowan.util.ViewTreeUtils;

class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeAdapter adapter;
    final HomeViewHolder holder;

    TitleLayoutListener(HomeAdapter adapter, HomeViewHolder holder) {
    	this.adapter = adapter;
    	this.holder = holder;
    }
    
    @Override
    public void onGlobalLayout() {
        int nameLayoutW = holder.nameLayout.getWidth();
        if (holder.eventIcon.getVisibility() == View.VISIBLE) {
            // A zero width means the container has not been measured yet. The cap is then left
            // unchanged, and because the listener is still removed below, no cap is set at all.
            if (nameLayoutW != 0) {
                holder.nameText.setMaxWidth(nameLayoutW - UiUtil.dp2px(40));
            }
        } else {
            if (nameLayoutW != 0) {
                holder.nameText.setMaxWidth(nameLayoutW);
            }
        }
        // 移除监听
        ViewTreeUtils.removeGlobalLayoutListener(holder.nameLayout.getViewTreeObserver(),
                this);
    }

}
