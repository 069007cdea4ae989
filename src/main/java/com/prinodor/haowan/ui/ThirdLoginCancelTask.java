package com.prinodor.haowan.ui;

import cn.sharesdk.framework.Platform;

import com.prinodor.haowan.R;
import com.prinodor.haowan.util.UiUtil;

/**
 * Runs after a third-party login is cancelled: only when the action was the user-info request does
 * it show the cancel toast, using the application context; other actions do nothing.
 */
final class ThirdLoginCancelTask implements Runnable {
  final ThirdLoginPlatformListener listener;
  final int action;

  ThirdLoginCancelTask(ThirdLoginPlatformListener listener, int action) {
    this.listener = listener;
    this.action = action;
  }

  @Override
  public void run() {
    if (action == Platform.ACTION_USER_INFOR) {
      UiUtil.showToastResId(listener.activity.getApplicationContext(),
          R.string.third_login_cancel);
    }
  }
}
