/*
 * Forwards a click on the clear-cache control to the settings activity's clearCache method.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class SettingClearCacheListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingClearCacheListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearCache();
    }
}
