/*
 * Appends each page of nearby results to the fragment's item list. It records whether more pages
 * exist and the parameters for the next request, then hands the whole list to the adapter.
 * stopLoading runs from onFinish.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.HomeListModel;

class NearbyRefreshCallback extends ResponseCallback<HomeListModel> {
    final NearbyFragment fragment;
    NearbyRefreshCallback(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HomeListModel response) {
        super.onSuccess(response);
        fragment.hasMore = response.is_more;
        fragment.moreParams = response.more_params;
        fragment.items.addAll(response.items);
        fragment.adapter.setItems(fragment.items);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.stopLoading();
    }
}
