/*
 * Drives the logout request started by LogoutClickListener and reaches SettingActivity through
 * that listener's activity field. It shows a loading dialog and, on success, shows a
 * logout-success toast and closes the settings screen.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.util.UiUtil;

class LogoutCallback extends ResponseCallback<User> {
    private final LogoutClickListener parent;

    LogoutCallback(LogoutClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(parent.activity);
    }

    @Override
    public void onSuccess(User data) {
        super.onSuccess(data);
        UiUtil.showToast(parent.activity.getApplicationContext(), "退出登录成功");
        // The dialog is dismissed here before finish(), and onFinish dismisses it again, which
        // also covers failed requests.
        UiUtil.dismissLoadingDialog(parent.activity);
        parent.activity.finish();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(parent.activity);
    }
}
