/*
 * Sends the order-confirm SMS code request and updates the mobile status once it completes.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.util.UiUtil;

class OrderConfirmSmsCallback extends ResponseCallback<String> {
    
    final OrderConfirmActivity activity;
    
    OrderConfirmSmsCallback(OrderConfirmActivity activity) {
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
        // Success is checked in onFinish, after the dialog is dismissed. A failed request
        // therefore leaves moblieStatus unchanged and shows no toast.
        if (success) {
            UiUtil.showToast(activity.getApplicationContext(), "验证码已发送！");
            // Status 1 is set before refreshMobileStatus so that the refresh sees the new value.
            activity.orderForm.moblieStatus = 1;
            activity.refreshMobileStatus();
        }
    }
    
}
