/*
 * Submits the route search when Enter is released in the search field, hiding the soft keyboard
 * first.
 */
package com.prinodor.haowan.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TravelSearchKeyListener implements View.OnKeyListener {
    private final TravelRouteSearchActivity activity;

    TravelSearchKeyListener(TravelRouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one Enter press submits once rather than on both the down and
        // the up event.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager iMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            iMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                                                           .getWindowToken(),
                                                   InputMethodManager.HIDE_NOT_ALWAYS);
            activity.submitSearch();
        }
        // Returning false leaves the key event unconsumed for other handlers.
        return false;
    }
}
