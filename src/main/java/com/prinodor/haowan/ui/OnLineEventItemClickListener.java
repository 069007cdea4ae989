/*
 * Opens the product detail screen for a tapped online-event list row, mapping list positions to
 * adapter items.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.entity.Product;

class OnLineEventItemClickListener implements AdapterView.OnItemClickListener {
    
    final OnLineEventListActivity activity;
    
    OnLineEventItemClickListener(OnLineEventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions 0 and 1 are skipped, and the rest are shifted by two into the adapter. For
        // example, position 2 maps to adapter item 0 and position 5 to item 3.
        if(pos >1 ){
            Product item = (Product) activity.adapter.getItem(pos - 2);
            // A null adapter item opens nothing.
            if (item != null) {
                activity.startActivity(new Intent(activity, ProductDetailActivity.class)
                        .putExtra("product_id", item.id));
            }
        }
        
    }
    
}
