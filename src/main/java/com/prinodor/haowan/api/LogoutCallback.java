package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.User;

class LogoutCallback extends ForwardCallback<User> {

    LogoutCallback(UserApi userApi, ResponseCallback<User> callback) {
        super(userApi, callback);
    }

    public void onSuccess(User user) {
        this.userApi.clearLoginState();
        super.onSuccess(user);
    }
}
