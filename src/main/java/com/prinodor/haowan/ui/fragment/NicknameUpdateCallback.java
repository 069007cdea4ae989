/*
 * Handles the server reply to a nickname change. Success does nothing further, while an error runs
 * the base handling and puts the stored user nickname back in the field.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.JsonModel;

class NicknameUpdateCallback extends ResponseCallback<JsonModel> {
	final NicknameFocusListener owner;

	NicknameUpdateCallback(NicknameFocusListener nicknameFocusListener) {
		owner = nicknameFocusListener;
	}

	@Override
	public void onSuccess(JsonModel jsonModel) {
	}

	@Override
	public void onError(Exception exception) {
		super.onError(exception);
		owner.owner.nicknameInput.setText(UserApi.getInstance().getUser().nick_name);
	}
}
