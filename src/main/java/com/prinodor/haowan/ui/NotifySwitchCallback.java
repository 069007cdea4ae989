/*
 * Reconciles the notification switch with the server result. On success, the chosen state is saved
 * as "1" or "0" under open_notify; on failure, the switch is set back to the opposite of the
 * requested state.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.util.PreferenceStore;

class NotifySwitchCallback extends ResponseCallback<String> {
    private final SettingActivity activity;
    /**
     * The state the user asked for: true means notifications on.
     */
    private final boolean enabled;

    NotifySwitchCallback(SettingActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (success) {
            if (enabled) {
                PreferenceStore.putString(activity, "open_notify", "1");
            } else {
                PreferenceStore.putString(activity, "open_notify", "0");
            }
        } else {
            // Assumes the switch already shows the requested state, so setting it to !enabled
            // restores the previous state.
            activity.notifySwitch.setChecked(!enabled);
        }
    }
}
