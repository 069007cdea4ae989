/*
 * Toggles the product's favorite state: a click asks the activity to set it when is_favorite is 0
 * and to clear it otherwise.
 */
package com.prinodor.haowan.ui;

import android.view.View;

/**
 * Favorite icon click listener.
 */
class FavoriteClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;

    FavoriteClickListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.setFavorite(v, activity.productDetail.is_favorite == 0);
    }
}
