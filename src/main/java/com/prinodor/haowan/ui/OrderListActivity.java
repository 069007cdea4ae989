/*
 * Lists the user's orders for one status filter taken from the launching intent, inside a
 * pull-to-refresh list backed by an OrderAdapter. loadOrders resets the paging params for the
 * first load and for refreshes, and only requests another page while hasMore is true. Results go
 * to OrderListCallback together with this activity. A RefreshOrderEvent carrying an item patches
 * that item in the list in place; one without an item reloads everything. The screen requires
 * login.
 */
package com.prinodor.haowan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.api.OrderApi;
import com.prinodor.haowan.entity.OrderItem;
import com.prinodor.haowan.entity.Order;
import com.prinodor.haowan.entity.event.RefreshOrderEvent;
import com.prinodor.haowan.ui.adapter.OrderAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;

import java.util.HashMap;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements PullListView.PullListViewListener {
	/** 订单list */
	private PullListView listView;

	/** 适配 */
	private OrderAdapter adapter;

	private OrderApi orderApi;

	/** 订单状态 */
	private int orderStatus;


	public static void launch(Context context, int orderStatus) {
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.putExtra("ORDER_STATUS", orderStatus);
		context.startActivity(intent);
	}

	/**
	 * Modes 0 (first load) and 1 (refresh) clear params to request from the start. Any other mode,
	 * such as 2 from onLoadMore, ends the pull gesture and returns when hasMore is false.
	 */
	final void loadOrders(int mode) {
		if (mode != 1 && mode != 0) {
			if (!hasMore) {
				stopRefresh();
				return;
			}
		} else {
			params = null;
		}
		orderApi.getOrderList(orderStatus, params, new OrderListCallback(this, this, mode, mode));
	}

	/**
	 * Starts false, so load-more requests stop at once until it is set; stopRefresh also passes it
	 * to the list view.
	 */
	boolean hasMore;
	/**
	 * A null value asks for the first page; the refresh and initial loads reset it to null.
	 */
	protected HashMap<String, String> params;

	/** 订单列表 */
	protected List<OrderItem> orderItems;

	/**
	 * The adapter is created and attached only once; later calls just push the current orderItems
	 * into it.
	 */
	final void initAdapter() {
		if (adapter == null) {
			adapter = new OrderAdapter(this, orderItems);
			listView.setAdapter(adapter);
		}
		showOrders();
	}

	private void showOrders() {
		adapter.setItems(orderItems);
		// An empty or null list shows the "no orders" text in place of the list.
		if (orderItems == null || orderItems.isEmpty()) {
			new LoadCallback<Order>(this).showLoadingWithText(true, "暂无订单！");
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		orderStatus = getIntent().getIntExtra("ORDER_STATUS", 0);
		// Codes 0, 1, 3 and 5 get their own titles; any other code leaves the title bar unchanged.
		switch (orderStatus) {
		case 0:
			titleBar.setMiddleText("全部订单");
			break;
		case 1:
			titleBar.setMiddleText("待付款");
			break;
		case 3:
			titleBar.setMiddleText("待游玩");
			break;
		case 5:
			titleBar.setMiddleText("待评价");
			break;
		default:
			break;
		}
		orderApi = new OrderApi();
		loadOrders(0);
	}

	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		if (event instanceof RefreshOrderEvent) {
			OrderItem changedItem = ((RefreshOrderEvent) event).orderItem;
			if (changedItem != null) {
				if (orderItems != null && orderItems.size() > 0) {
					int index = -1;
					// The loop does not stop early, so if order_id values repeat, the last match
					// wins.
					for (int i = 0; i < orderItems.size(); i++) {
						if (orderItems.get(i).order_id.equals(changedItem.order_id)) {
							index = i;
						}
					}
					if (index == -1) {
						return;
					}
					orderItems.remove(index);
					// In the pending-payment list (status 1), action 2 leaves the item removed. In
					// every other case the changed item is put back at the same position.
					if (orderStatus == 1 && ((RefreshOrderEvent) event).action == 2) {
						showOrders();
					} else {
						orderItems.add(index, changedItem);
						showOrders();
					}
				}
			} else {
				// An event without an item triggers a full refresh, just like pulling down.
				loadOrders(1);
			}
		}
	}

	@Override
	public void onLoadMore(int t) {
		loadOrders(2);

	}

	@Override
	public void onRefresh() {
		loadOrders(1);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_orderlist);
		listView = (PullListView) findViewById(R.id.orderlist_plistview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullListViewListener(this);
		listView.setOnItemClickListener(new OrderListItemClickListener(this));

	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	/**
	 * 关闭刷新或加载
	 */
	public void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setHasMore(hasMore);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderApi != null) {
			orderApi.cancel();
		}
	}

}
