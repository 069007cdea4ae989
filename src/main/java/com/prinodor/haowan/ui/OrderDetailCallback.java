/*
 * Load callback for the order detail screen. It binds each successful result to the activity and
 * reloads with mode 0 when a retry is requested.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.OrderDetail;

class OrderDetailCallback extends LoadCallback<OrderDetail> {
	final OrderDetailActivity activity;

	OrderDetailCallback(OrderDetailActivity activity, BaseActivity ctx, int mode) {
		// The context and mode go to LoadCallback; the separate activity reference is kept for the
		// binding and reload calls.
		super(ctx, mode);
		this.activity = activity;
	}

	@Override
	public void onSuccess(OrderDetail data) {
		super.onSuccess(data);
		activity.bindOrderDetail(data);
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void retry() {
		super.retry();
		// The retry reloads with mode 0, whatever mode the first load used.
		activity.loadOrderDetail(0);
	}

}
