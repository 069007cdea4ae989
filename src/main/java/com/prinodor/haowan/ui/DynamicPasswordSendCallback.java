/*
 * Shows a default loading dialog while the dynamic password send request runs and dismisses it
 * when the request finishes.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.JsonModel;
import com.prinodor.haowan.util.UiUtil;

class DynamicPasswordSendCallback extends ResponseCallback<JsonModel> {
    private final DynamicPasswordLoginActivity activity;

    DynamicPasswordSendCallback(DynamicPasswordLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
    }

    @Override
    public void onSuccess(JsonModel data) {
        // Only the base handling runs on success; the returned JsonModel is not read and the
        // screen stays open.
        super.onSuccess(data);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
    }
}
