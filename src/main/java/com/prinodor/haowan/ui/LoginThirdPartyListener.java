/*
 * Receives ShareSDK action callbacks for a third-party login. It hands each outcome to a Runnable
 * run on the login activity's UI thread, where toasts and login work can touch the UI. A cancel, a
 * completion or an ordinary error is handled only for the user-info action; other actions are
 * dropped.
 */
package com.prinodor.haowan.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

class LoginThirdPartyListener implements PlatformActionListener {
    
    final LoginActivity activity;
    /**
     * Not read here; the tasks this listener creates receive the listener itself and can reach
     * this value and the activity through it.
     */
    final String loginType;
    
    LoginThirdPartyListener(LoginActivity activity, String loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            activity.runOnUiThread(new ThirdLoginCancelToast(this));
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        System.out.println("platform=" + platform + "/action=" + action + "/res=" + res);
        if (action == Platform.ACTION_USER_INFOR) {
            activity.runOnUiThread(new ThirdPartyLoginTask(this, platform, res));
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Checked before the action test, so a missing WeChat client is reported for every action,
        // not only user-info requests.
        if (t != null && (t instanceof WechatClientNotExistException)) { // 微信不存在
            activity.runOnUiThread(new WechatNotInstalledPrompt(this));
        } else if (action == Platform.ACTION_USER_INFOR) {
            activity.runOnUiThread(new ThirdLoginErrorToast(this));
        }
    }
    
}
