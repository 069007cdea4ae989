/*
 * Handles a first-page nearby response by replacing the fragment's items and paging state. On
 * retry it restarts location before loading again.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.HomeListModel;
import com.prinodor.haowan.util.LocationHelper;

class NearbyLoadCallback extends LoadCallback<HomeListModel> {
    final NearbyFragment fragment;
    NearbyLoadCallback(NearbyFragment fragment, BaseFragment loadedFragment, int loadType) {
        super(loadedFragment, loadType);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HomeListModel response) {
        super.onSuccess(response);
        fragment.hasMore = response.is_more;
        fragment.moreParams = response.more_params;
        fragment.items = response.items;
        fragment.adapter.setItems(fragment.items);
        // showLoading receives whether the list came back null or empty.
        showLoading(fragment.items == null || fragment.items.isEmpty());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.stopLoading();
    }

    @Override
    public void retry() {
        super.retry();
        // Location is restarted before loadData(0), which reads the stored coordinates again.
        LocationHelper.getInstance().startLocating(2000);
        fragment.loadData(0);
    }
}
