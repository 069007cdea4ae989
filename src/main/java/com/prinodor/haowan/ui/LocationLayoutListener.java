/*
 * Records once where the sticky title bar's bottom edge sits on screen, as its top y plus its
 * height, in the activity's stickyOffset.
 */
package com.prinodor.haowan.ui;

import android.view.ViewTreeObserver;

class LocationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ProductDetailActivity activity;

    LocationLayoutListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        if (activity.stickyOffset == 0) {

            // A zero height means the bar is not laid out yet, so measuring waits for a later
            // layout pass.
            if (activity.stickyTitleBar.getHeight() != 0) {
                int[] location = new int[2];
                activity.stickyTitleBar.getLocationOnScreen(location);
                activity.stickyOffset = location[1] + activity.stickyTitleBar.getHeight();
            }
        } else {
            // Once an offset is stored, the next layout pass unregisters this listener.
            ProductDetailActivity.removeLayoutListener(activity.stickyTitleBar, this);
        }
    }
}
