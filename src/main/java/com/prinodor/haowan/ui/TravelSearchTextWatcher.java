/*
 * Toggles the search screen between its history and typing states after each text change; only
 * afterTextChanged has a body.
 */
package com.prinodor.haowan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class TravelSearchTextWatcher implements TextWatcher {
    private final TravelRouteSearchActivity activity;

    TravelSearchTextWatcher(TravelRouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text hides the history list and tab and shows the clear button.
        if (!TextUtils.isEmpty(s)) {
            activity.historyList.setVisibility(View.GONE);
            activity.historyTab.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.historyList.setVisibility(View.VISIBLE);
            // The tab is shown only when history keywords exist; with none, it keeps whatever
            // visibility it had.
            if (activity.historyKeywords.size() != 0) {
                activity.historyTab.setVisibility(View.VISIBLE);
            }
            activity.clearButton.setVisibility(View.GONE);
        }
    }
}
