/*
 * Starts logout through SettingActivity's userManager on click. The activity field is
 * package-visible so that LogoutCallback can reach the screen.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.userManager.logout(new LogoutCallback(this));
    }
}
