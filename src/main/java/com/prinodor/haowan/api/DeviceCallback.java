/*
 * Receives String responses for a UserApi and answers false whenever shouldShowToast is asked.
 */
package com.prinodor.haowan.api;

class DeviceCallback extends ResponseCallback<String> {
    final UserApi userApi;

    DeviceCallback(UserApi userApi) {
        this.userApi = userApi;
    }

    public boolean shouldShowToast() {
        return false;
    }
}
