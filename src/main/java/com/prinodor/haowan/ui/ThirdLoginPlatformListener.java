/*
 * Receives ShareSDK third-party login results for a named platform. Each of cancel, complete and
 * error is posted to the register activity's UI thread as a task. The task carries this listener
 * and the action code, plus the result map or the throwable.
 */
package com.prinodor.haowan.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class ThirdLoginPlatformListener implements PlatformActionListener {
  final RegisterActivity activity;
  final String platformName;

  ThirdLoginPlatformListener(RegisterActivity activity, String platformName) {
    this.activity = activity;
    this.platformName = platformName;
  }

  @Override
  public void onCancel(Platform platform, int action) {
    // These callbacks may arrive off the UI thread, so work is posted with runOnUiThread before it
    // touches any views.
    activity.runOnUiThread(new ThirdLoginCancelTask(this, action));
  }

  @Override
  public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    activity.runOnUiThread(new ThirdLoginCompleteTask(this, action, platform, res));
  }

  @Override
  public void onError(Platform platform, int action, Throwable throwable) {
    activity.runOnUiThread(new ThirdLoginErrorTask(this, action, throwable));
  }
}
