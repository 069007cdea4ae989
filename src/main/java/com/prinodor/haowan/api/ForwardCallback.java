package com.prinodor.haowan.api;

/**
 * 先做用户数据的处理，再把结果转给页面的回调
 */
class ForwardCallback<T> extends ResponseCallback<T> {
    final UserApi userApi;

    final ResponseCallback<T> callback;

    ForwardCallback(UserApi userApi, ResponseCallback<T> callback) {
        this.userApi = userApi;
        this.callback = callback;
    }

    public void onStart() {
        super.onStart();
        this.callback.onStart();
    }

    public void onSuccess(T data) {
        super.onSuccess(data);
        this.callback.onSuccess(data);
    }

    public void onError(Exception e) {
        super.onError(e);
        this.callback.onError(e);
    }

    public void onFinish() {
        super.onFinish();
        this.callback.onFinish();
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }
}
