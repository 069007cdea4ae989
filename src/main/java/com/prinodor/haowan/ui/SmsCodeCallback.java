/*
 * Drives the UI while an SMS verification code is requested: start shows a loading dialog,
 * disables the get-code button and starts a countdown; errors end the countdown early; success
 * shows a toast; finish hides the dialog.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.util.UiUtil;

/**
 * Callback for retrieve SMS verification code.
 */
class SmsCodeCallback extends ResponseCallback {

    final BindMobileActivity activity;

    SmsCodeCallback(BindMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onStart() {

        super.onStart();

        UiUtil.showLoadingDialogDefault(activity);

        activity.getCodeButton.setEnabled(false);

        // 60000 ms with 1000 ms ticks gives about 60 one-second ticks; the timer is kept on the
        // activity so onError can stop it.
        activity.countDownTimer = new CodeCountDownTimer(this, 60000L, 1000);
        activity.countDownTimer.start();
    }

    @Override
    public void onError(Exception e) {

        super.onError(e);

        if (activity.countDownTimer != null) {

            activity.countDownTimer.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called here to run the
            // end-of-countdown work at once.
            activity.countDownTimer.onFinish();
        }
    }

    @Override
    public void onSuccess(Object obj) {

        // The result must be a String or this cast throws.
        onCodeSent((String) obj);
    }

    public void onCodeSent(String obj) {

        super.onSuccess(obj);

        UiUtil.showToast(activity.getApplicationContext(), "验证码发送成功！");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
    }
}
