package com.prinodor.haowan.ui;

import android.os.CountDownTimer;

final class CodeCountDownTimer extends CountDownTimer {
  final SmsCodeCallback outer;

  CodeCountDownTimer(SmsCodeCallback code, long millisInFuture,
                     long countDownInterval) {
    super(millisInFuture, countDownInterval);
    outer = code;
  }

  @Override
  public void onFinish() {
    outer.activity.getCodeButton.setEnabled(true);
    outer.activity.getCodeButton.setText("获取验证码");
  }

  @Override
  public void onTick(long millisUntilFinished) {
    outer.activity.getCodeButton.setText("获取中(" + (millisUntilFinished / 1000) + ")");
  }
}
