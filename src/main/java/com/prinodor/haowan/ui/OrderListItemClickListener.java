/*
 * Opens the detail screen for a tapped order row.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.entity.OrderItem;

class OrderListItemClickListener implements AdapterView.OnItemClickListener {
    
    final OrderListActivity activity;
    
    OrderListItemClickListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is the list header.
        if(pos >0){
            // Row positions are shifted by one to skip the header. For example, position 3 opens
            // orderItems index 2.
            OrderItem item = (OrderItem) activity.orderItems.get(pos-1);
            // The order id, pay status and image flag are passed to OrderDetailActivity.launch.
            OrderDetailActivity.launch(activity, item.order_id,item.pay_status,item.is_need_images);
        }
    }
    
}
