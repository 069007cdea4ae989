/*
 * Opens the developer settings screen from SettingActivity with an explicit intent and no extras.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;

class SettingDevClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingDevClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DevSettingActivity.class);
        activity.startActivity(intent);
    }
}
