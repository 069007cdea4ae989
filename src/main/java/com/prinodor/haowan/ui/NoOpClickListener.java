/*
 * Click listener whose click does nothing, so the view it is set on handles clicks with no effect.
 */
package com.prinodor.haowan.ui;

import android.view.View;

/**
 * Click listener that does nothing.
 */
class NoOpClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;

    NoOpClickListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
