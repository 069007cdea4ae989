/*
 * On click from the coin-use list, records the TrackingMine_ReturnExplain analytics event and then
 * opens the member point privacy page in WebViewActivity, with the page URL built from the app's
 * base URL.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.prinodor.haowan.BaseApp;

class CoinUsePrivacyClickListener implements View.OnClickListener {
    private final CoinUseListActivity activity;

    CoinUsePrivacyClickListener(CoinUseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.analytics.agent.EventTracker.onEvent(activity.getApplicationContext(), "TrackingMine_ReturnExplain");
        WebViewActivity.start(activity, BaseApp.getInstance().baseUrl + "/user/default/memberPointPrivacy", null, false, true);
    }
}
