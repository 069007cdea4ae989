package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.User;

class AmLoginCallback extends ResponseCallback<User> {
    final UserApi userApi;

    AmLoginCallback(UserApi userApi) {
        this.userApi = userApi;
    }

    public void onSuccess(User user) {
        super.onSuccess(user);
        this.userApi.onLoginSuccess(user);
    }
}
