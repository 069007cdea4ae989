/*
 * Load callback for the pay screen's order fetch. On success it stores the detail on the activity
 * before binding it to the views, and retry fetches the same order id again with mode 0.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.OrderDetail;

class OrderPayCallback extends LoadCallback<OrderDetail> {

	final OrderPayActivity activity;
	final String orderId;

	OrderPayCallback(OrderPayActivity activity, BaseActivity ctx, int mode, String orderId) {
		super(ctx, mode);
		this.activity = activity;
		this.orderId = orderId;
	}

	@Override
	public void onSuccess(OrderDetail data) {
		super.onSuccess(data);
		activity.orderDetail = data;
		activity.bindOrderDetail();
	}

	@Override
	public void retry() {
		super.retry();
		activity.loadOrder(orderId, 0);
	}

}
