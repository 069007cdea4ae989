/*
 * Forwards item clicks in the activity's header dialog list to HomeTagAdapter.selectItem with the
 * clicked view and position; the list's adapter must be a HomeTagAdapter or the cast throws
 * ClassCastException.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.ui.adapter.HomeTagAdapter;

class SearchResultCategoryItemListener implements AdapterView.OnItemClickListener {
  final SearchResultActivity activity;

  SearchResultCategoryItemListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    ((HomeTagAdapter) activity.headDialogListView.getAdapter()).selectItem(view,
            position);
  }
}
