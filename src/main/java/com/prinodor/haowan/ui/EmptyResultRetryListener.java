/*
 * Click handler that calls loadData(0) on the activity held by the given SearchResultCallback,
 * re-running its load.
 */
package com.prinodor.haowan.ui;

import android.view.View;

final class EmptyResultRetryListener implements View.OnClickListener {
  final SearchResultCallback callback;

  EmptyResultRetryListener(SearchResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    callback.activity.loadData(0);
  }
}
