/*
 * Load callback for the order list. It stores the paging state from each response, then either
 * appends the page or replaces the list before rebuilding the adapter.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.Order;
import com.prinodor.haowan.entity.OrderItem;

import java.util.List;

class OrderListCallback extends LoadCallback<Order> {
	final OrderListActivity activity;
	/**
	 * Page type 2 means a page is appended; any other value replaces the list.
	 */
	final int pageType;

	OrderListCallback(OrderListActivity activity, BaseActivity ctx, int mode, int pageType) {
		super(ctx, mode);
		this.activity = activity;
		this.pageType = pageType;
	}

	@Override
	public void onSuccess(Order data) {
		super.onSuccess(data);
		// The paging params and more-flag are saved before the items, so the next page request
		// uses this response's values.
		activity.params = data.more_params;
		activity.hasMore = data.is_more;
		List<OrderItem> orderItems = data.data;
		if (pageType == 2) {
			// The activity's list keeps growing, for example 20 items plus a page of 20 gives 40.
			activity.orderItems.addAll(orderItems);
		} else {
			// Any value other than 2 swaps in the response's list object itself, so earlier items
			// are dropped.
			activity.orderItems = orderItems;
		}
		activity.initAdapter();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// stopRefresh runs on success and on failure, so the pull-to-refresh indicator always
		// ends.
		activity.stopRefresh();
	}

	@Override
	public void retry() {
		super.retry();
		// Retry reloads with type 0, which replaces the list rather than appending.
		activity.loadOrders(0);
	}

}
