/*
 * Completes dynamic-password login. A loading dialog covers the request, the returned User is
 * passed to the base onSuccess, and the login screen then closes; onFinish dismisses the dialog.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.util.UiUtil;

class DynamicPasswordDoneCallback extends ResponseCallback<User> {
    private final DynamicPasswordLoginActivity activity;

    DynamicPasswordDoneCallback(DynamicPasswordLoginActivity activity) {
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
        // Finish is called only on success, so the login screen stays open after a failed request.
        activity.finish();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
    }
}
