/*
 * Decides where the splash screen goes once the app config arrives: a non-empty start_active_url
 * opens that page, while an empty one or any request error goes home.
 */
package com.prinodor.haowan.ui;

import android.text.TextUtils;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.AppConfigTable;

class SplashConfigCallback extends ResponseCallback<AppConfigTable> {
    private final SplashAdRunnable parent;

    SplashConfigCallback(SplashAdRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(AppConfigTable data) {
        super.onSuccess(data);
        if (!TextUtils.isEmpty(data.start_active_url)) {
            parent.activity.openWebPage(data.start_active_url);
        } else {
            parent.activity.goHome();
        }
    }

    @Override
    public void onError(Exception exception) {
        super.onError(exception);
        parent.activity.goHome();
    }

    @Override
    public boolean shouldShowToast() {
        // Returning false overrides the base toast choice for this request.
        return false;
    }
}
