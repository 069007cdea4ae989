/*
 * Forwards item clicks in the activity's dialog list to SearchResultTagAdapter.onTagClick with the
 * clicked view and position; the adapter is cast, so any other adapter makes the click throw
 * ClassCastException.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.ui.adapter.SearchResultTagAdapter;

class SearchResultTagItemListener implements AdapterView.OnItemClickListener {
  final SearchResultActivity activity;

  SearchResultTagItemListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    ((SearchResultTagAdapter) activity.dialogListView.getAdapter())
            .onTagClick(view, position);
  }
}
