/*
 * Runs the send-code button's countdown: on every tick the button is disabled and shows the
 * seconds left, and on finish it is re-enabled with its default label.
 */
package com.prinodor.haowan.ui;

import android.os.CountDownTimer;

final class RegisterCodeCountDownTimer extends CountDownTimer {
  final RegisterActivity activity;

  RegisterCodeCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onFinish() {
    activity.sendCodeButton.setText("获取验证码");
    activity.sendCodeButton.setEnabled(true);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division truncates, e.g. 59,800 ms left shows 59.
    activity.sendCodeButton.setText("重新发送 (" + (millisUntilFinished / 1000) + ")");
    activity.sendCodeButton.setEnabled(false);
  }
}
