/*
 * Shows a pull-to-refresh list of products for the seller named by the "seller_id" intent extra.
 * initData builds the search key and starts the first load. loadData sends the search, and
 * SearchCallback either appends the returned items or replaces the list before updateList hands it
 * to the adapter. Pull gestures reach onRefresh and onLoadMore, and onFinish stops both spinners
 * and tells the list whether more pages exist.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.entity.SearchKey;
import com.prinodor.haowan.entity.SearchResult;
import com.prinodor.haowan.ui.adapter.ProductAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

public class OnLineEventListActivity extends BaseActivity implements PullListView.PullListViewListener {

	private ItemApi eventService;
	private PullListView listView;
	private ArrayList<Product> products;
	ProductAdapter adapter;
	private boolean hasMore;

	private SearchKey searchKey;

	@Override
	protected void initData(Bundle savedInstanceState) {
		eventService = new ItemApi();
		searchKey = new SearchKey();
		searchKey.merchant_id = getIntent().getStringExtra("seller_id");
		titleBar.setMiddleText("在线活动");
		products = new ArrayList<Product>();
		loadData(0);
	}

	// load_flag: 0 首次加载，1 刷新，2 加载更多
	private void loadData(int load_flag) {
		if (load_flag != 2) {
			// Clearing the paging cursor makes the first load and refresh start over from the
			// first page, while load-more keeps the cursor from the last result.
			searchKey.mMoreParams = null;
		}
		eventService.search(searchKey, new SearchCallback(this, load_flag));
	}

	class SearchCallback extends LoadCallback<SearchResult> {

		public SearchCallback(BaseActivity activity, int what) {
			super(activity, what);
		}

		@Override
		public void onSuccess(SearchResult rst) {
			super.onSuccess(rst);

			// The cursor and more flag saved here drive the next onLoadMore call.
			searchKey.mMoreParams = rst.more_params;
			hasMore = rst.is_more;
			if (mode == 2) {
				products.addAll(rst.items);
			} else {
				// Any mode other than load-more replaces the list, so a refresh drops all pages
				// loaded before it.
				products = rst.items;
			}

			showLoading(products == null || products.isEmpty());
			updateList();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setHasMore(hasMore);
		}

		@Override
		public void retry() {
			super.retry();
			// A retry always restarts from the first page, even after a failed load-more.
			loadData(0);
		}
	}

	private void updateList() {
		// The adapter is built once, on the first result, and later results only swap its items.
		if (adapter == null) {
			adapter = new ProductAdapter(this, products);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(products);
		}
	}

	@Override
	public void onLoadMore(int index) {
		if (hasMore) {
			loadData(2);
		} else {
			// No request is sent here, so no onFinish will follow, and the footer must be stopped
			// directly.
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setHasMore(hasMore);
		}
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_event_online_list);
		listView = (PullListView) findViewById(R.id.lv_event);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_fav_list_headview, null);
		listView.addHeaderView(view);
		listView.setPullListViewListener(this);
		listView.setOnItemClickListener(new OnLineEventItemClickListener(this));
	}

}
