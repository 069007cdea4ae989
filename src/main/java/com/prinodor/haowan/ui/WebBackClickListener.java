/*
 * Routes the web screen's back button through onBackPressed, so it behaves the same as the system
 * back key.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    private final WebViewActivity activity;

    WebBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
