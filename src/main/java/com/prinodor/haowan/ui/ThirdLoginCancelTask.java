package com.prinodor.haowan.ui;

import com.prinodor.haowan.R;
import com.prinodor.haowan.util.UiUtil;

final class ThirdLoginCancelTask implements Runnable {
  final ThirdLoginPlatformListener listener;
  final int platformType;

  ThirdLoginCancelTask(ThirdLoginPlatformListener listener, int platformType) {
    this.listener = listener;
    this.platformType = platformType;
  }

  @Override
  public void run() {
    if (platformType == 8) {
      UiUtil.showToastResId(listener.activity.getApplicationContext(),
          R.string.third_login_cancel);
    }
  }
}
