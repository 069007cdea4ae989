/*
 * Moves the nickname field's cursor to the end of its current text, posted from the touch
 * listener.
 */
package com.prinodor.haowan.ui.fragment;

class CursorToEndRunnable implements Runnable {
	final NicknameTouchListener owner;

	CursorToEndRunnable(NicknameTouchListener nicknameTouchListener) {
		owner = nicknameTouchListener;
	}

	@Override
	public void run() {
		owner.owner.nicknameInput.setSelection(owner.owner.nicknameInput
				.getText().toString().length());
	}
}
