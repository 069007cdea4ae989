/*
 * Appends a further page of home items to the fragment's shared list, keeps its paging state, and
 * stops the loading indicator once the request finishes.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.HomeListModel;

class HomeMoreCallback extends ResponseCallback<HomeListModel> {
	final HomeFragment homeFragment;

	HomeMoreCallback(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onSuccess(HomeListModel data) {
		super.onSuccess(data);
		homeFragment.hasMore = data.is_more;
		homeFragment.moreParams = data.more_params;
		// New items are appended, so earlier pages stay in the list.
		homeFragment.items.addAll(data.items);
		homeFragment.homeAdapter.setItems(homeFragment.items);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		homeFragment.stopLoading();
	}
}
