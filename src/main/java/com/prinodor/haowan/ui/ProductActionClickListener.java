package com.prinodor.haowan.ui;

import android.view.View;

/**
 * Product action button click listener.
 */
class ProductActionClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;

    ProductActionClickListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callService();
    }
}
