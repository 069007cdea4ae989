package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.JsonModel;

class SetNameCallback extends ForwardCallback<JsonModel> {
    final String name;

    SetNameCallback(UserApi userApi, String name, ResponseCallback<JsonModel> callback) {
        super(userApi, callback);
        this.name = name;
    }

    public void onSuccess(JsonModel data) {
        this.userApi.getUser().nick_name = name;
        this.userApi.saveUser(this.userApi.user);
        super.onSuccess(data);
    }
}
