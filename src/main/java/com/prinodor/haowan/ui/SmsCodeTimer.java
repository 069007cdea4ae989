/*
 * Countdown that keeps the send-code button disabled while it shows the seconds left, then
 * restores the button's label and enables it when time runs out.
 */
package com.prinodor.haowan.ui;

import android.os.CountDownTimer;

class SmsCodeTimer extends CountDownTimer {
    final ForgetPasswordActivity activity;

    SmsCodeTimer(ForgetPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms left shows as 59.
        activity.sendCodeButton.setText("重新发送 (" + (millisUntilFinished / 1000) + ")");
        activity.sendCodeButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        activity.sendCodeButton.setText("获取验证码");
        activity.sendCodeButton.setEnabled(true);
    }
}
