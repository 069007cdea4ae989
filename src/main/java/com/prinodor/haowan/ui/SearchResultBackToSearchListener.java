/*
 * Returns from the results screen to SearchActivity and passes the current keyword as text.
 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing SearchActivity in the task and closes the screens
 * above it.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;

class SearchResultBackToSearchListener implements View.OnClickListener {
  final SearchResultActivity activity;

  SearchResultBackToSearchListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent toSearch = new Intent(activity, SearchActivity.class)
        .putExtra("text", activity.keyWord);
    toSearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(toSearch);
  }
}
