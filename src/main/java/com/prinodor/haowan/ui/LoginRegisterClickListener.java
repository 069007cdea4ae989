/*
 * Click handler that opens the registration screen from the login screen; the login screen sets no
 * flags and does not finish, so it stays on the back stack.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;

class LoginRegisterClickListener implements View.OnClickListener {
    
    final LoginActivity activity;
    
    LoginRegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }
    
}
