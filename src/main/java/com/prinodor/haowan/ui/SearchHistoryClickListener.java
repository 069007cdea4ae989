/*
 * Handles a tap on a search-history entry. With no network it only shows an error toast. Otherwise
 * it moves the keyword to the front of the activity's history list and saves the list as JSON
 * under search_history. It then records the keyword on the activity and opens keyword results.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.prinodor.haowan.R;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.UiUtil;

final class SearchHistoryClickListener implements View.OnClickListener {
  final SearchActivity activity;
  final String keyword;

  SearchHistoryClickListener(SearchActivity activity, String keyword) {
    this.activity = activity;
    this.keyword = keyword;
  }

  @Override
  public void onClick(View v) {
    if (!NetworkUtils.isNetworkAvailable(activity)) {
      UiUtil.showToast(activity, activity.getResources().getString(R.string.notice_network_error));
      return;
    }
    // Move the keyword to the front and keep at most 50 entries
    if (activity.historyList.contains(keyword)) {
      activity.historyList.remove(keyword);
    }
    activity.historyList.add(0, keyword);
    if (activity.historyList.size() > 50) {
      // Once the size passes 50, the entry at index 50 is dropped, e.g. a full list of 50 that
      // gains a new keyword loses its last entry and stays at 50.
      activity.historyList.remove(50);
    }
    PreferenceStore.putString(activity, "search_history",
        JSON.toJSONString(activity.historyList));
    activity.keyword = keyword;
    SearchResultActivity.launchByType(activity, "TYPE_KEYWORD", keyword);
  }
}
