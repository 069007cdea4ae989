/*
 * Click handler that calls loadData(0) on the activity of its SearchResultCallback, re-running the
 * load after a failure.
 */
package com.prinodor.haowan.ui;

import android.view.View;

final class SearchFailureRetryListener implements View.OnClickListener {
  final SearchResultCallback callback;

  SearchFailureRetryListener(SearchResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    callback.activity.loadData(0);
  }
}
