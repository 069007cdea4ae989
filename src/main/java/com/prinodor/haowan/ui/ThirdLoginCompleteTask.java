package com.prinodor.haowan.ui;

import cn.sharesdk.framework.Platform;

import com.prinodor.haowan.api.UserApi;

import java.util.HashMap;

/**
 * Runs after a third-party action completes; only the user-info action continues. It sends the
 * platform's stored token, the openid from the returned user info and the listener's platform name
 * to jointLogin, with ThirdLoginUserCallback handling the reply.
 */
final class ThirdLoginCompleteTask implements Runnable {
  final ThirdLoginPlatformListener listener;
  final int action;
  final Platform platform;
  /**
   * Raw map of returned user info; only the "openid" entry is read, cast to String.
   */
  final HashMap userInfo;

  ThirdLoginCompleteTask(ThirdLoginPlatformListener listener, int action,
                         Platform platform, HashMap userInfo) {
    this.listener = listener;
    this.action = action;
    this.platform = platform;
    this.userInfo = userInfo;
  }

  @Override
  public void run() {
    if (action == Platform.ACTION_USER_INFOR) {
      // Log in on the server with the platform's token and openid
      String token = platform.getDb().getToken();
      // A missing key gives null, which is passed to jointLogin as it is.
      String openid = (String) userInfo.get("openid");
      UserApi.getInstance().jointLogin(
          token, openid, listener.platformName, new ThirdLoginUserCallback(this));
    }
  }
}
