/*
 * Click listener for the dialog's second button; its body is empty, so it adds no action.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class WechatCancelClickListener implements View.OnClickListener {
    
    final WechatNotInstalledPrompt prompt;
    
    WechatCancelClickListener(WechatNotInstalledPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
    }
    
}
