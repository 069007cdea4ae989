/*
 * Loads the order detail through a ResponseCallback with a loading dialog, and binds the result to
 * the detail screen.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.OrderDetail;
import com.prinodor.haowan.util.UiUtil;

class OrderDetailLoadCallback extends ResponseCallback<OrderDetail> {
    
	final OrderDetailActivity activity;

	OrderDetailLoadCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		UiUtil.showLoadingDialogDefault(activity);
	}

	@Override
	public void onSuccess(OrderDetail data) {
		super.onSuccess(data);
		activity.bindOrderDetail(data);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Dismissing in onFinish closes the dialog after both success and failure.
		UiUtil.dismissLoadingDialog(activity);
	}

}
