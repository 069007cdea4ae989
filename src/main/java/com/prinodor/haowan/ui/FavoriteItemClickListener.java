/*
 * Opens the product detail screen with the tapped favorite's id as the "product_id" extra.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.entity.Product;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    private final FavoriteActivity activity;

    FavoriteItemClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are skipped and position n maps to product n-2, so position 2 opens
        // the first product; a null list or a null entry does nothing.
        if (activity.products != null && position >= 2) {
            Product product = activity.products.get(position - 2);
            if (product != null) {
                activity.startActivity(new Intent(activity, ProductDetailActivity.class).putExtra("product_id",
                                                                                                  product.id));
            }
        }
    }
}
