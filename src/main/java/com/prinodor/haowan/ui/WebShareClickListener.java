/*
 * Forwards a click on the share control to the web fragment's share method.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class WebShareClickListener implements View.OnClickListener {
    private final WebViewActivity activity;

    WebShareClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webFragment.share();
    }
}
