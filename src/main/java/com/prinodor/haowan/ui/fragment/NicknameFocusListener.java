/*
 * Reacts to focus changes on the nickname field by recording the focus state on the fragment and
 * logging an analytics event on gaining focus. When focus leaves with a changed, non-blank
 * nickname, it sends the new name to the server.
 */
package com.prinodor.haowan.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.analytics.agent.EventTracker;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.util.UiUtil;

class NicknameFocusListener implements View.OnFocusChangeListener {
	final MineFragment owner;

	NicknameFocusListener(MineFragment mineFragment) {
		owner = mineFragment;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		String nickname = owner.nicknameInput.getText().toString().trim();
		owner.nicknameFocused = focus;
		if (owner.nicknameFocused) {
			EventTracker.onEvent(owner.activity, "TrackingMine_Nickname");
		}
		// Blank input is refused on either focus change, and the stored nickname is restored.
		if (TextUtils.isEmpty(nickname)) {
			UiUtil.showToast(owner.activity, "昵称不能为空");
			owner.nicknameInput
					.setText(UserApi.getInstance().getUser().nick_name);
		} else if (!focus && !TextUtils.isEmpty(nickname)
				&& !nickname.equals(UserApi.getInstance().getUser().nick_name)) {
			UserApi.getInstance().setName(nickname,
					new NicknameUpdateCallback(this));
		}
	}
}
