/*
 * Shows the third-party-login cancellation toast when run.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.R;
import com.prinodor.haowan.util.UiUtil;

class ThirdLoginCancelToast implements Runnable {
    
    final LoginThirdPartyListener listener;
    
    ThirdLoginCancelToast(LoginThirdPartyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The application context is used for the toast, reached through the listener's activity.
        UiUtil.showToastResId(listener.activity.getApplicationContext(), 
                R.string.third_login_cancel);
    }
    
}
