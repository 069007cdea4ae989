/*
 * Refreshes the mine screen's order area only while the fragment is added. It hides the three
 * pending badges when there is no user id, reloads the order numbers, then focuses the header.
 */
package com.prinodor.haowan.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.prinodor.haowan.api.UserApi;

class UserInfoRunnable implements Runnable {
	final MineFragment owner;

	UserInfoRunnable(MineFragment mineFragment) {
		owner = mineFragment;
	}

	@Override
	public void run() {
		if (owner.isAdded()) {
			if (TextUtils.isEmpty(UserApi.getInstance().getUser().user_id)) {
				owner.pendingPayBadge.setVisibility(View.GONE);
				owner.pendingTravelBadge.setVisibility(View.GONE);
				owner.pendingEvaluateBadge.setVisibility(View.GONE);
			}

			owner.loadOrderNumber();
			owner.headerLayout.requestFocus();
		}
	}
}
