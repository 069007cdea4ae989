/*
 * Handles a tap on the pay button: it logs the TrackingMine_PayOrderAll event, then passes the
 * item and its operate.right action to the adapter's handleAction.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.analytics.agent.EventTracker;
import com.prinodor.haowan.entity.OrderItem;

class PayOrderClickListener implements View.OnClickListener {
    final OrderItem item;
    final OrderAdapter adapter;

    PayOrderClickListener(OrderAdapter adapter, OrderItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        EventTracker.trackEvent(adapter.context, "TrackingMine_PayOrderAll");
        adapter.handleAction(item, item.operate.right);
    }
}
