package com.prinodor.haowan.ui;

import cn.sharesdk.framework.Platform;

import com.prinodor.haowan.R;
import com.prinodor.haowan.util.UiUtil;

/**
 * Runs after a third-party action fails: for the user-info action it shows the login-error toast
 * and prints the error's stack trace; failures of other actions are ignored.
 */
final class ThirdLoginErrorTask implements Runnable {
  final ThirdLoginPlatformListener listener;
  final int action;
  final Throwable error;

  ThirdLoginErrorTask(ThirdLoginPlatformListener listener, int action,
                      Throwable error) {
    this.listener = listener;
    this.action = action;
    this.error = error;
  }

  @Override
  public void run() {
    if (action == Platform.ACTION_USER_INFOR) {
      UiUtil.showToastResId(listener.activity.getApplicationContext(),
          R.string.third_login_error);
      // error must be non-null here or this call throws NullPointerException.
      error.printStackTrace();
    }
  }
}
