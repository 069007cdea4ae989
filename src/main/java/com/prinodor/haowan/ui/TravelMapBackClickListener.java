/*
 * Back button handler for the route map screen; it calls returnResult() so the activity's own
 * result handling runs.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class TravelMapBackClickListener implements View.OnClickListener {
    private final TravelRouteMapActivity activity;

    TravelMapBackClickListener(TravelRouteMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnResult();
    }
}
