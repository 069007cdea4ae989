/*
 * Handles the order submission response on the confirm screen. While the request runs, the confirm
 * button is disabled and a loading dialog is shown; both are undone in onFinish. On success,
 * product screens are told to refresh, the payment screen opens for the new order id, and this
 * screen closes.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.event.RefreshProductEvent;
import com.prinodor.haowan.util.UiUtil;

/**
 * ResponseCallback is used without a type argument, so onSuccess receives a plain Object.
 */
class OrderConfirmSubmitCallback extends ResponseCallback {
    
    final OrderConfirmActivity activity;

    OrderConfirmSubmitCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
        // Disabling the button while the request is in flight stops repeat taps from sending
        // duplicate orders.
        activity.confirmButton.setEnabled(false);
    }

    @Override
    public void onSuccess(Object data) {
        // The response payload must be a String order id; any other type makes this cast throw.
        String orderId = (String) data;
        onOrderCreated(orderId);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
        activity.confirmButton.setEnabled(true);
    }

    public void onOrderCreated(String orderId) {
        super.onSuccess(orderId);
        // The event is addressed by ProductDetailActivity's simple name, so only receivers
        // registered under that tag get it.
        EventBus.getInstance().post(new RefreshProductEvent(),
                ProductDetailActivity.class.getSimpleName());
        activity.startActivity(new Intent(activity, OrderPayActivity.class).
                putExtra("order_id", orderId));
        // The dialog is dismissed here as well as in onFinish, so it is gone before this activity
        // finishes.
        UiUtil.dismissLoadingDialog(activity);
        activity.finish();
    }

}
