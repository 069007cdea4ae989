/*
 * Submits the suggestion on click only when the activity's validateInput check returns true;
 * otherwise the click does nothing.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class SubmitSuggestClickListener implements View.OnClickListener {
    private final SubmitSuggestActivity activity;

    SubmitSuggestClickListener(SubmitSuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            activity.submitSuggestion();
        }
    }
}
