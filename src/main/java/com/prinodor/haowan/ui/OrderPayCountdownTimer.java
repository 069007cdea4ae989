/*
 * Payment countdown for the order pay screen. It shows the time left on each tick, and at zero it
 * disables paying and reloads the order.
 */
package com.prinodor.haowan.ui;

import android.os.CountDownTimer;

class OrderPayCountdownTimer extends CountDownTimer {
    
    final OrderPayActivity activity;
    
    OrderPayCountdownTimer(OrderPayActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        activity.payButton.setEnabled(false);
        // The reload reuses the order id from the activity's current orderDetail, with mode 1.
        activity.loadOrder(activity.orderDetail.order_id, 1);
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        // The long is cast to int before dividing. For example, 90,000 ms formats as 90 seconds.
        activity.leftTimeText.setText(activity.formatCountdown((int) millisUntilFinished / 1000));
    }
    
}
