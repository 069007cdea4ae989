/*
 * Layout listener that stores half the image pager's height as the header height and fixes the
 * pager's layout height to its measured size.
 */
package com.prinodor.haowan.ui;

import android.view.ViewTreeObserver;

class HeaderHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ProductDetailActivity activity;

    HeaderHeightLayoutListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // While headerHeight is 0 it takes half the height (600 px gives 300) and the listener
        // stays attached; a later pass removes it.
        if (activity.headerHeight == 0)
            activity.headerHeight = activity.imagePager.getHeight() / 2;
        else
            ProductDetailActivity.removeLayoutListener(activity.imagePager, this);

        if (activity.imagePager.getHeight() != 0)
            activity.imagePager.getLayoutParams().height = activity.imagePager.getHeight();
    }
}
