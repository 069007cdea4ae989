package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.JsonModel;

class AvatarUploadCallback extends ForwardCallback<JsonModel> {

    AvatarUploadCallback(UserApi userApi, ResponseCallback<JsonModel> callback) {
        super(userApi, callback);
    }

    public void onSuccess(JsonModel data) {
        this.userApi.getUser().avatar = data.getString("avatar");
        this.userApi.saveUser(this.userApi.user);
        super.onSuccess(data);
    }
}
