/*
 * Countdown for the verification-code button on the order confirm screen. It shows the seconds
 * left on every tick and resets the mobile status when time runs out.
 */
package com.prinodor.haowan.ui;

import android.os.CountDownTimer;

class OrderConfirmCountDownTimer extends CountDownTimer {

    final OrderConfirmActivity activity;

    OrderConfirmCountDownTimer(OrderConfirmActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Sets status 3 and then calls refreshMobileStatus, so the screen redraws from the new
        // value.
        activity.orderForm.moblieStatus = 3;
        activity.refreshMobileStatus();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction. For example, 59,400 ms left shows 59.
        activity.verifyCodeButton.setText("获取中(" + (millisUntilFinished / 1000) + ")");
    }
}
