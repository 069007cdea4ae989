/*
 * Sends the token and openid from a third-party platform to the app's joint-login API when run.
 */
package com.prinodor.haowan.ui;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

import com.prinodor.haowan.api.UserApi;

class ThirdPartyLoginTask implements Runnable {
    
    final LoginThirdPartyListener listener;
    final Platform platform;
    final HashMap userInfo;
    
    ThirdPartyLoginTask(LoginThirdPartyListener listener, Platform platform, HashMap userInfo) {
        this.listener = listener;
        this.platform = platform;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // The token comes from the platform's stored data at run time, not at construction.
        final String token = platform.getDb().getToken();
        // The openid must be a String. If the map has no "openid" key, null is sent.
        final String openId = (String) userInfo.get("openid");
        // The listener's login type tells jointLogin which platform this is. The callback gets
        // this task so it can reach the activity.
        UserApi.getInstance().jointLogin(token, openId, listener.loginType, new ThirdPartyLoginCallback(this));
    }
    
}
