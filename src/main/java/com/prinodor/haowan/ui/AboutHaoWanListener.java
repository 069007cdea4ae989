/*
 * Update callback that sets the about activity's canCheckVersion flag once the update manager
 * reports ready.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.UpdateManager;

class AboutHaoWanListener implements UpdateManager.UpdateCallback {
    final AboutHaoWanActivity activity;

    AboutHaoWanListener(AboutHaoWanActivity activity) {
        this.activity = activity;
    }

    /**
     * Only sets the flag to true; nothing in this class clears it again.
     */
    @Override public void onReady() {
        activity.canCheckVersion = true;
    }
}
