/*
 * On a successful response, reads the "avatar" string from the returned JSON and shows it in the
 * avatar view of the fragment that the listener holds.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.JsonModel;

class AvatarCallback extends ResponseCallback<JsonModel> {
    final PhotoSelectListener listener;

    AvatarCallback(PhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(JsonModel response) {
        listener.fragment.avatarLoader.display(listener.fragment.avatarView, response.getString("avatar"));
    }
}
