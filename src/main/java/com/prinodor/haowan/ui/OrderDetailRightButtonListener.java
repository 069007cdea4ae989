/*
 * Runs the operation configured for an order item's right button.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.prinodor.haowan.entity.OrderItem;

class OrderDetailRightButtonListener implements View.OnClickListener {
    
    final OrderDetailActivity activity;
    final OrderItem item;
    
    OrderDetailRightButtonListener(OrderDetailActivity activity, OrderItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // item.operate.right is read at click time, so later changes to the item's operate data
        // take effect without a new listener.
        activity.handleOperate(item, item.operate.right);
    }
    
}
