/*
 * Handles the response to the forgot-password verification request. A loading dialog is shown when
 * the request starts and dismissed when it finishes. On success, the "ccode" value from the
 * response and the phone number are passed to ChangePasswordActivity, and this screen closes.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.JsonModel;
import com.prinodor.haowan.util.UiUtil;

class ForgetPasswordVerifyCallback extends ResponseCallback<JsonModel> {
    
    final ForgetPasswordActivity activity;
    
    ForgetPasswordVerifyCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
    }

    @Override
    public void onSuccess(JsonModel data) {
        super.onSuccess(data);
        // Reads the code from the response payload under the "ccode" key and forwards it unchanged
        // as the "smscode" extra.
        String smsCode =  data.getString("ccode");
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        // The phone number is read from the edit text when the response arrives, not when the
        // request was sent, so edits made meanwhile are what get forwarded.
        intent.putExtra("phonenumber", activity.phoneEditText.getText().toString().trim());
        intent.putExtra("smscode", smsCode);
        activity.startActivity(intent);
        // Finishing here removes the verification screen, so pressing back from the
        // change-password screen skips it.
        activity.finish();
    }
    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
    }
    
}
