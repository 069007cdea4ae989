/*
 * Handles the first button of the not-installed dialog.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.prinodor.haowan.util.UiUtil;

class WechatInstallClickListener implements View.OnClickListener {
    
    final WechatNotInstalledPrompt prompt;
    
    WechatInstallClickListener(WechatNotInstalledPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        // Passes the login activity and a fixed package id to UiUtil.openMarket.
        UiUtil.openMarket(prompt.listener.activity, "com.tencent.mm");
    }
    
}
