/*
 * Drives the UI around a login request. A loading dialog is shown at start and dismissed at
 * finish, and the login screen closes on success.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.util.UiUtil;

class LoginUserCallback extends ResponseCallback<User> {
    
    final LoginActivity activity;
    
    LoginUserCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
    }

    @Override
    public void onSuccess(User data) {
        super.onSuccess(data);
        // Only the activity is closed here; the User data is handed to the superclass and not used
        // further in this class.
        activity.finish();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
    }
    
}
