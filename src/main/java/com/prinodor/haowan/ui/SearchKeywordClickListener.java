/*
 * Opens keyword results for the fixed keyword given at construction, without touching stored
 * search history. With no network it only shows an error toast. Otherwise it records the keyword
 * on the activity before launching results.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.prinodor.haowan.R;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.UiUtil;

final class SearchKeywordClickListener implements View.OnClickListener {
  final SearchActivity activity;
  final String keyword;

  SearchKeywordClickListener(SearchActivity activity, String keyword) {
    this.activity = activity;
    this.keyword = keyword;
  }

  @Override
  public void onClick(View v) {
    if (!NetworkUtils.isNetworkAvailable(activity)) {
      UiUtil.showToast(activity, activity.getResources().getString(R.string.notice_network_error));
      return;
    }
    activity.keyword = keyword;
    SearchResultActivity.launchByType(activity, "TYPE_KEYWORD", keyword);
  }
}
