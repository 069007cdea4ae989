package com.prinodor.haowan.ui;

import com.prinodor.haowan.R;
import com.prinodor.haowan.util.UiUtil;

final class ThirdLoginErrorTask implements Runnable {
  final ThirdLoginPlatformListener listener;
  final int platformType;
  final Throwable error;

  ThirdLoginErrorTask(ThirdLoginPlatformListener listener, int platformType,
                      Throwable error) {
    this.listener = listener;
    this.platformType = platformType;
    this.error = error;
  }

  @Override
  public void run() {
    if (platformType == 8) {
      UiUtil.showToastResId(listener.activity.getApplicationContext(),
          R.string.third_login_error);
      error.printStackTrace();
    }
  }
}
