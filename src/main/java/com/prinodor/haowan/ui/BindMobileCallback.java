/*
 * Wraps the mobile-binding request for BindMobileActivity. A loading dialog appears when the
 * request starts and is dismissed when it finishes, and the screen closes only if the request
 * succeeded.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.util.UiUtil;

class BindMobileCallback extends ResponseCallback<String> {
    private final BindMobileActivity activity;

    BindMobileCallback(BindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
        // The success flag comes from ResponseCallback and is read after super.onFinish(); when it
        // is false, the screen stays open.
        if (success) {
            activity.finish();
        }
    }
}
