/*
 * When the nickname field is touched while unfocused, posts a move of the cursor to the end. It
 * returns false so the field still handles the touch itself.
 */
package com.prinodor.haowan.ui.fragment;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class NicknameTouchListener implements View.OnTouchListener {
	final MineFragment owner;

	NicknameTouchListener(MineFragment mineFragment) {
		owner = mineFragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (!owner.nicknameFocused) {
			new Handler().post(new CursorToEndRunnable(this));
		}

		return false;
	}
}
