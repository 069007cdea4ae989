/*
 * Shows a dialog when the required app is not installed.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.util.UiUtil;

class WechatNotInstalledPrompt implements Runnable {
    
    final LoginThirdPartyListener listener;
    
    WechatNotInstalledPrompt(LoginThirdPartyListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        // Null is passed as the second argument. The text/listener pairs are wired to the install
        // listener first and the cancel listener second, and each listener gets this prompt.
        UiUtil.showAlertDialog(listener.activity, null, "没有安装微信", 
                "现在去安装", new WechatInstallClickListener(this), 
                "暂时不安装", new WechatCancelClickListener(this));
    }
    
}
