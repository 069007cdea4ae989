/*
 * Caps the nickname at 16 units of the byte length TextUtil computes, and replaces longer text
 * with its truncated form.
 */
package com.prinodor.haowan.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.prinodor.haowan.util.TextUtil;

class NicknameLengthWatcher implements TextWatcher {
	final MineFragment owner;

	NicknameLengthWatcher(MineFragment mineFragment) {
		owner = mineFragment;
	}

	@Override
	public void afterTextChanged(Editable toEdit) {
		// 限定昵称长度为16
		if (toEdit != null && !"".equals(toEdit.toString())
				&& TextUtil.gb2312ByteLength(toEdit.toString()) > 16) {
			// For example, input measuring 20 units is cut down by TextUtil to fit the 16-unit
			// limit.
			String toEditLimit = TextUtil.truncateGb2312(toEdit.toString(), 16);
			owner.nicknameInput.setText(toEditLimit);
			// Places the cursor after the last character of the shortened text, since the whole
			// text was replaced.
			owner.nicknameInput.setSelection(toEditLimit.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
