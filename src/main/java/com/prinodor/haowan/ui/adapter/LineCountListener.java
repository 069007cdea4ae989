/*
 * After each layout pass, sets the title's bottom margin from its line count. A title of exactly
 * two lines gets no margin, and any other count gets 8dp.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.prinodor.haowan.util.UiUtil;

class LineCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PackageAdapter adapter;
    final PackageAdapter.PackageViewHolder holder;

    LineCountListener(PackageAdapter packageAdapter, PackageAdapter.PackageViewHolder vh) {
        this.adapter = packageAdapter;
        this.holder = vh;
    }

    @Override
    public void onGlobalLayout() {
        int lineCount = holder.titleView.getLineCount();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
        int bottomMargin = params.bottomMargin;
        if(lineCount == 2) {
            params.bottomMargin = UiUtil.dp2px(0);
        } else {
            params.bottomMargin = UiUtil.dp2px(8);
        }
        // setLayoutParams requests a new layout that fires this listener again, so params are
        // applied only when the margin actually changes.
        if (params.bottomMargin != bottomMargin) {
            holder.titleView.setLayoutParams(params);
        }
    }
}
