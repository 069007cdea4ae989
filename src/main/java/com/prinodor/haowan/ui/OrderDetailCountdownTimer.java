/*
 * Countdown on the order detail screen. Each tick shows the remaining time, and at zero it
 * disables the right button and reloads the order.
 */
package com.prinodor.haowan.ui;

import android.os.CountDownTimer;

class OrderDetailCountdownTimer extends CountDownTimer {

    final OrderDetailActivity activity;

    OrderDetailCountdownTimer(OrderDetailActivity activity,
            long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.rightButton.setEnabled(false);
        // Disabling the button before the reload stops the action from being taken on an expired
        // order while the new data loads.
        activity.loadOrderDetail(1);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The long is cast to int before dividing. For example, 125,000 ms left formats as 125
        // seconds.
        activity.countdownText.setText(activity.formatCountdown((int) millisUntilFinished / 1000));
    }

}
