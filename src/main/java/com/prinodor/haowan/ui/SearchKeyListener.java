/*
 * Runs a search when Enter is released in the search field: it hides the soft keyboard for the
 * focused window, then calls doSearch on the activity.
 */
package com.prinodor.haowan.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchKeyListener implements View.OnKeyListener {
  final SearchActivity activity;

  SearchKeyListener(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                      InputMethodManager.HIDE_NOT_ALWAYS);
      activity.doSearch();
    }
    // Returning false leaves the event unconsumed, so the view still gets Enter; only ACTION_UP
    // triggers, so one press searches once.
    return false;
  }
}
