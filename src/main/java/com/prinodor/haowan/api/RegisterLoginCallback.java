/*
 * Wraps another ResponseCallback for User results, running the base handling for each start,
 * success, error and finish event before forwarding it to the wrapped callback.
 */
package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.User;

class RegisterLoginCallback extends ResponseCallback<User> {
    final UserApi userApi;

    final ResponseCallback callback;

    RegisterLoginCallback(UserApi userApi, ResponseCallback callback) {
        this.userApi = userApi;
        this.callback = callback;
    }

    public void onStart() {
        super.onStart();
        this.callback.onStart();
    }

    public void onSuccess(User user) {
        super.onSuccess(user);
        // This runs before the wrapped callback's onSuccess, so UserApi has already handled the
        // login when that callback is notified.
        this.userApi.onLoginSuccess(user);
        this.callback.onSuccess(user);
    }

    public void onError(Exception e) {
        super.onError(e);
        this.callback.onError(e);
    }

    public void onFinish() {
        super.onFinish();
        this.callback.onFinish();
    }
}
