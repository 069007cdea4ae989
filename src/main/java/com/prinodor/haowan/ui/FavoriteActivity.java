/*
 * Shows the signed-in user's favorites in a pull-to-refresh list that is paged by a parameter map
 * the server returns. loadData sends a request through ItemApi. onFavoritesLoaded stores the
 * paging state and the product list, and updateList pushes that list into one shared
 * ProductAdapter. A RefreshFavoriteEvent drops the matching product locally without reloading.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.FavoriteVO;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.entity.event.RefreshFavoriteEvent;
import com.prinodor.haowan.ui.adapter.ProductAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;
import com.prinodor.haowan.util.UiUtil;

import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseActivity implements PullListView.PullListViewListener {
	private PullListView pullListView;
	private ProductAdapter adapter;
	private ItemApi productService;
	List<Product> products;

	/**
	 * Paging parameters from the last response, sent back with the next load-more request; the
	 * first load and a refresh both clear them.
	 */
	private Map<String, String> moreParams;
	private boolean hasMore;

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setMiddleText("我的收藏");
		productService = new ItemApi();
		loadData(0);
	}

	// load_flag: 0 首次加载，1 刷新，2 加载更多
	final void loadData(int load_flag) {
		if (load_flag != 1 && load_flag != 0) {
			if (!hasMore) {
				stopRefresh();
				return;
			}
		} else {
			moreParams = null;
		}
		productService.loadMyFavorites(moreParams, new FavoriteLoadCallback(this, this, load_flag, load_flag));
	}

	protected void onFavoritesLoaded(LoadCallback<FavoriteVO> cb, FavoriteVO result, int load_flag) {
		hasMore = result.is_more;
		moreParams = result.more_params;

		List<Product> list = result.items;
		// Load-more appends and any other flag replaces: 10 loaded items followed by a page of 5
		// gives 15 rows, while a refresh that returns 8 leaves 8.
		if (load_flag == 2) {
			products.addAll(list);
		} else {
			products = list;
		}
		updateList();

		if (products == null || products.isEmpty()) {
			cb.showLoadingWithText(true, "亲，你还没有收藏任何活动哦~");
		}
	}

	private void updateList() {
		// The adapter is created and attached once; later loads and removals only swap its item
		// list.
		if (adapter == null) {
			adapter = new ProductAdapter(this, products);
			pullListView.setAdapter(adapter);
		} else {
			adapter.setItems(products);
		}
	}
	
	final void stopRefresh() {
		pullListView.stopRefresh();
		pullListView.stopLoadMore();
		pullListView.setHasMore(hasMore);
	}

	@Override
	public void onLoadMore(int index) {
		loadData(2);
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_fav_list);
		pullListView = (PullListView) findViewById(R.id.listView);
		pullListView.setPullLoadEnable(true);
		pullListView.setPullRefreshEnable(true);
		pullListView.setPullListViewListener(this);
		pullListView.setHeaderDividersEnabled(true);
		// ListView counts header rows in item positions, so the click listener receives positions
		// shifted by one.
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_fav_list_headview, null);
		pullListView.addHeaderView(headerView);
		pullListView.setOnItemClickListener(new FavoriteItemClickListener(this));
	}


	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		if (event instanceof RefreshFavoriteEvent) {
			String event_id = ((RefreshFavoriteEvent) event).product_id;
			if (products != null && products.size() > 0) {
				Product item = null;
				// If several products share the id, the last one found is the one removed.
				for (Product favorite : products) {
					if (favorite.id.equals(event_id)) {
						item = favorite;
					}
				}
				products.remove(item);
				updateList();
				// A list emptied by removal shows the empty view with a retry listener.
				if (products == null || products.size() <= 0) {
					UiUtil.showEmptyWithText((ViewGroup) getContentView(), "亲，你还没有收藏任何活动哦~",
							new FavoriteEmptyRetryListener(this));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (productService != null) {
			productService.cancel();
		}
	}

}
