package com.prinodor.haowan.ui;

import android.view.View;

class SettingMenuClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingMenuClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearCache();
    }
}
