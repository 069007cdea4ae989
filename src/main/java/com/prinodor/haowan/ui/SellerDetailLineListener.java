/*
 * After the seller description is laid out, records its real line count. If the count exceeds
 * four, it clips the view to four lines and shows the "more" control; the listener then
 * unregisters itself.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prinodor.haowan.util.ViewTreeUtils;

/**
 * 设置简述的最大实际行数
 */
class SellerDetailLineListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SellerDetailActivity activity;

    SellerDetailLineListener(SellerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The count is stored before clipping, so the full length is kept; for example, 7 lines
        // gives descMaxLines = 7, the view shows 4 lines and "more" becomes visible.
        activity.descMaxLines = activity.descView.getLineCount();
        if (activity.descMaxLines > 4) {
            activity.descView.setLines(4);
            activity.descMoreView.setVisibility(View.VISIBLE);
        } else {
            activity.descMoreView.setVisibility(View.GONE);
        }
        // Unregistering means later layout passes, including the one triggered by setLines, do not
        // recount and overwrite descMaxLines.
        ViewTreeUtils.removeGlobalLayoutListener(activity.descView.getViewTreeObserver(), this);
    }
}
