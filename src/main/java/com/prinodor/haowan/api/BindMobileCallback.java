/*
 * Wraps a caller's callback for the bind-mobile request. Each lifecycle step runs the base
 * handling and then forwards to the wrapped callback. On success it first writes the bound number
 * into UserApi's cached user, persists it and posts a MobileChangeEvent.
 */
package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.event.MobileChangeEvent;

class BindMobileCallback extends ResponseCallback {
    final UserApi userApi;

    final ResponseCallback callback;

    final String mobile;

    BindMobileCallback(UserApi userApi, ResponseCallback callback, String mobile) {
        super();
        this.userApi = userApi;
        this.callback = callback;
        this.mobile = mobile;
    }

    public void onStart() {
        super.onStart();
        this.callback.onStart();
    }

    public void onError(Exception e) {
        super.onError(e);
        this.callback.onError(e);
    }

    @Override
    public void onSuccess(Object result) {
        onBindSuccess((String) result);
    }

    public void onFinish() {
        super.onFinish();
        this.callback.onFinish();
    }

    public void onBindSuccess(String data) {
        super.onSuccess(data);
        // The mobile is written straight into the UserApi's user field, so that field must already
        // hold a user when the bind succeeds.
        this.userApi.user.mobile = this.mobile;
        this.userApi.saveUser(this.userApi.user);
        EventBus.getInstance().post(new MobileChangeEvent());
        this.callback.onSuccess(data);
    }
}
