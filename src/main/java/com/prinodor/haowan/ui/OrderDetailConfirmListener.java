/*
 * Click handler that captures one order item at construction and forwards each click to the detail
 * activity's confirmOrder for that same item.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.prinodor.haowan.entity.OrderItem;

class OrderDetailConfirmListener implements View.OnClickListener {
    
    final OrderDetailActivity activity;
    final OrderItem item;
    
    OrderDetailConfirmListener(OrderDetailActivity activity, OrderItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.confirmOrder(item);
    }
    
}
