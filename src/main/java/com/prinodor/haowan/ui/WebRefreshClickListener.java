package com.prinodor.haowan.ui;

import android.view.View;

class WebRefreshClickListener implements View.OnClickListener {
    private final WebViewActivity activity;

    WebRefreshClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webFragment.share();
    }
}
