/*
 * Counts down on the activity's get-code button held by the callback, showing whole seconds left
 * on each tick and re-enabling the button with its idle label at the end.
 */
package com.prinodor.haowan.ui;

import android.os.CountDownTimer;

final class CodeCountDownTimer extends CountDownTimer {
  final SmsCodeCallback callback;

  CodeCountDownTimer(SmsCodeCallback callback, long millisInFuture,
                     long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.callback = callback;
  }

  @Override
  public void onFinish() {
    callback.activity.getCodeButton.setEnabled(true);
    callback.activity.getCodeButton.setText("获取验证码");
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division truncates, so 59,400 ms left shows 59.
    callback.activity.getCodeButton.setText("获取中(" + (millisUntilFinished / 1000) + ")");
  }
}
