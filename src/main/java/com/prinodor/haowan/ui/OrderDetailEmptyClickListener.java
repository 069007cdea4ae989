/*
 * Click listener with an empty body, so clicks on its view trigger no action.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class OrderDetailEmptyClickListener implements View.OnClickListener {
    
    final OrderDetailActivity activity;
    
    OrderDetailEmptyClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    }
    
}
