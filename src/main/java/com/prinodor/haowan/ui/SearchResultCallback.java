/*
 * Handles one search-results request for SearchResultActivity, with the request type deciding
 * where loading and errors appear and whether products are appended or replaced. A keyword search
 * (intent extra "type" equal to TYPE_KEYWORD) uses the scenic container; others use the whole
 * content view.
 */
package com.prinodor.haowan.ui;

import android.view.ViewGroup;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.SearchResult;
import com.prinodor.haowan.util.UiUtil;

// Request types: 0 first load, 1 reload with a loading dialog, 2 next page
final class SearchResultCallback extends ResponseCallback<SearchResult> {
  final SearchResultActivity activity;
  final int requestType;
  /**
   * Handed unchanged to cacheSortsResult together with the response.
   */
  final String sortsVersion;

  SearchResultCallback(SearchResultActivity activity, int requestType,
                       String sortsVersion) {
    this.activity = activity;
    this.requestType = requestType;
    this.sortsVersion = sortsVersion;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Type 0 shows an in-layout loading view and type 1 a dialog; type 2 shows no loading
    // indicator.
    if (requestType == 0) {
      if ("TYPE_KEYWORD".equals(activity.getIntent().getStringExtra("type"))) {
        UiUtil.showDefaultLoading(activity.scenicContainer);
      } else {
        UiUtil.showDefaultLoading((ViewGroup) activity.getContentView());
      }
    } else if (requestType == 1) {
      UiUtil.showLoadingDialogDefault(activity);
    }
  }

  @Override
  public void onSuccess(SearchResult data) {
    super.onSuccess(data);
    if (data == null) {
      return;
    }
    if (data.cat != null) {
      activity.cacheSortsResult(data, sortsVersion);
      // refreshEnabled works as a one-shot flag: it is cleared once filters are applied, so later
      // responses skip this block until it is set again.
      if (activity.refreshEnabled && data.cat.items != null) {
        activity.catItems = data.cat.items;
        // Lists of three or more lose their second entry, e.g. [a, b, c] becomes [a, c]; lists of
        // two or fewer are kept whole. The cache call above runs before this removal.
        if (activity.catItems != null && activity.catItems.size() > 2) {
          activity.catItems.remove(1);
        }
        // Default selections are applied before the titles are read, so the titles show the
        // selected entries.
        activity.applyDefaultSelection(activity.defaultIds);
        activity.title1Text.setText(activity.getSelectedTitle(0));
        activity.title3Text.setText(activity.getSelectedTitle(1));
        activity.showFilterList(0);
        activity.refreshEnabled = false;
      }
    }
    activity.hasMore = data.is_more;
    activity.moreParams = data.more_params;
    // A next page (type 2) is added to the current list; types 0 and 1 replace it with the
    // response's list.
    if (requestType == 2) {
      activity.products.addAll(data.items);
    } else {
      activity.products = data.items;
    }
    activity.refreshProductAdapter(requestType);
    if ("TYPE_KEYWORD".equals(activity.getIntent().getStringExtra("type"))) {
      UiUtil.clearStateViews(activity.scenicContainer);
    } else {
      UiUtil.clearStateViews((ViewGroup) activity.getContentView());
    }
    // Both containers are cleared whatever the search type.
    UiUtil.clearStateViews(activity.scenicListRl);
    UiUtil.clearStateViews(activity.scenicContainer);
    // Checked after merging, so an empty next page keeps earlier products and shows no empty view.
    if (activity.products == null || activity.products.isEmpty()) {
      UiUtil.showEmptyWithText(activity.scenicListRl, "亲，没有搜索到任何结果哦~",
          new EmptyResultRetryListener(this));
    }
  }

  @Override
  public void onError(Exception e) {
    super.onError(e);
    // Only a first load shows an error view with a retry listener; failed reloads and next pages
    // add nothing here.
    if (requestType == 0) {
      if ("TYPE_KEYWORD".equals(activity.getIntent().getStringExtra("type"))) {
        UiUtil.showNetworkErrorView(activity.scenicContainer, new SearchErrorRetryListener(this));
      } else {
        UiUtil.showNetworkErrorView((ViewGroup) activity.getContentView(), new SearchFailureRetryListener(this));
      }
    }
  }

  @Override
  public void onFinish() {
    // Ends the refresh for every request type; only type 1 has a dialog to close.
    activity.finishRefresh();
    if (requestType == 1) {
      UiUtil.dismissLoadingDialog(activity);
    }
  }
}
