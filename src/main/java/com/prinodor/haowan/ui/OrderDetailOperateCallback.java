/*
 * Handles the result of an operation on an order from the detail screen. A loading dialog covers
 * the request. On success, the detail reloads and the order list is sent the updated item.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.OrderItem;
import com.prinodor.haowan.entity.event.RefreshOrderEvent;
import com.prinodor.haowan.util.UiUtil;

class OrderDetailOperateCallback extends ResponseCallback<OrderItem> {
    
    final OrderDetailActivity activity;
    
    OrderDetailOperateCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
    }

    @Override
    public void onSuccess(OrderItem data) {
        super.onSuccess(data);
        // The reload uses mode 1, the same mode the countdown timer uses when time expires.
        activity.loadOrderDetail(1);
        // The event carries the OrderItem returned by the server, so the list can update that
        // entry.
        RefreshOrderEvent event = new RefreshOrderEvent();
        event.orderItem = data;
        // The event is addressed by OrderListActivity's simple name, so only receivers registered
        // under that tag get it.
        EventBus.getInstance().post(event, OrderListActivity.class.getSimpleName());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
    }
    
}
