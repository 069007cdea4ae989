/*
 * Runs operation 3 on one order item when its view is clicked.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.prinodor.haowan.entity.OrderItem;

class OrderDetailItemClickListener implements View.OnClickListener {
    
    final OrderDetailActivity activity;
    final OrderItem item;
    
    OrderDetailItemClickListener(OrderDetailActivity activity, OrderItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The operation code is fixed at 3, unlike the left and right buttons, which read theirs
        // from item.operate.
        activity.handleOperate(item, 3);
    }
    
}
