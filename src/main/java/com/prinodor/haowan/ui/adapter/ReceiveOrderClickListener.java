/*
 * Handles a tap by passing its stored order item to the adapter's confirmReceipt.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.prinodor.haowan.entity.OrderItem;

class ReceiveOrderClickListener implements View.OnClickListener {
    final OrderItem item;
    final OrderAdapter adapter;

    ReceiveOrderClickListener(OrderAdapter adapter, OrderItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.confirmReceipt(item);
    }
}
