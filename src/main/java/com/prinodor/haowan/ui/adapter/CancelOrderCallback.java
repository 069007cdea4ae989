/*
 * Response handler for an order-cancel request: it shows the adapter activity's loading dialog on
 * start, hides it on finish, and on success posts a cancel RefreshOrderEvent that carries the
 * returned order.
 */
package com.prinodor.haowan.ui.adapter;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.OrderItem;
import com.prinodor.haowan.entity.event.RefreshOrderEvent;
import com.prinodor.haowan.ui.OrderListActivity;
import com.prinodor.haowan.util.UiUtil;

class CancelOrderCallback extends ResponseCallback<OrderItem> {
    final OrderAdapter adapter;

    CancelOrderCallback(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(adapter.activity);
    }

    @Override
    public void onSuccess(OrderItem order) {
        super.onSuccess(order);

        RefreshOrderEvent event = new RefreshOrderEvent();
        event.orderItem = order;
        event.action = RefreshOrderEvent.ACTION_CANCEL;
        // The second argument, OrderListActivity's simple class name, is passed along as the
        // event's tag.
        EventBus.getInstance().post(event, OrderListActivity.class.getSimpleName());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(adapter.activity);
    }
}
