/*
 * Relays the index response to HomeFragment: it binds the data on success, stops the pull
 * indicators when loading ends, and reruns an initial load on retry.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.HomeModel;

class HomeLoadCallback extends LoadCallback<HomeModel> {
	final HomeFragment homeFragment;
	final int loadType;

	HomeLoadCallback(HomeFragment homeFragment,BaseFragment fragment,int loadState,int loadType) {
		super(fragment,loadState);
		this.homeFragment = homeFragment;
		this.loadType = loadType;
	}

	@Override
	public void onSuccess(HomeModel data) {
		super.onSuccess(data);
		homeFragment.bindHomeModel(data, loadType);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		homeFragment.stopLoading();
	}

	@Override
	public void retry() {
		super.retry();
		// Retry always reloads as an initial load, whatever the original type.
		homeFragment.loadData(homeFragment.TYPE_INIT);
	}

}
