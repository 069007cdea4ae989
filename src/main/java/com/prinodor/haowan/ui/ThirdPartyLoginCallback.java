/*
 * Closes the login screen after a successful third-party login.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.User;

class ThirdPartyLoginCallback extends ResponseCallback<User> {

    final ThirdPartyLoginTask task;

    ThirdPartyLoginCallback(ThirdPartyLoginTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(User data) {
        super.onSuccess(data);
        // The activity is reached through the task's listener.
        task.listener.activity.finish();
    }
}
