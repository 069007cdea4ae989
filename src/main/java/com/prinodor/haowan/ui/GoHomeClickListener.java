/*
 * Returns from the payment result screen to the home activity.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;

/**
 * Go home button click listener.
 */
class GoHomeClickListener implements View.OnClickListener {

    final PayResultActivity activity;

    GoHomeClickListener(PayResultActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing home instance instead of
        // stacking a new one, and tab_index 0 selects the first tab.
        activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("tab_index", 0));
    }
}
