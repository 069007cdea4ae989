/*
 * Forwards clicks on the product detail screen's call button to the activity's callService method.
 */
package com.prinodor.haowan.ui;

import android.view.View;

/**
 * Product call button click listener.
 */
class ProductCallClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;

    ProductCallClickListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callService();
    }
}
