/*
 * Click handler that closes the search result screen by finishing its activity.
 */
package com.prinodor.haowan.ui;

import android.view.View;

final class SearchResultFinishListener implements View.OnClickListener {
  final SearchResultActivity activity;

  SearchResultFinishListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
