/*
 * Click handler that opens the product detail screen for one consult item, passing that item's
 * item_id under the "product_id" extra.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.prinodor.haowan.entity.ConsultItem;
import com.prinodor.haowan.ui.ProductDetailActivity;

class ConsultProductClickListener implements View.OnClickListener {
    final ConsultAdapter adapter;
    /**
     * The item is fixed at construction, so this listener only ever opens the detail page for this
     * one item.
     */
    final ConsultItem item;
    
    ConsultProductClickListener(ConsultAdapter adapter, ConsultItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.context.startActivity((new Intent(adapter.context,
                ProductDetailActivity.class)).putExtra("product_id",
                item.item_id));
    }
}
