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

            if (activity.titleBar2.getHeight() != 0) {
                int[] location = new int[2];
                activity.titleBar2.getLocationOnScreen(location);
                activity.stickyOffset = location[1] + activity.titleBar2.getHeight();
            }
        } else {
            ProductDetailActivity.removeLayoutListener(activity.titleBar2, this);
        }
    }
}
