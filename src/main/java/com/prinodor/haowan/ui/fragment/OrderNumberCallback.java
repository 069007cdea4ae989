/*
 * Applies the order-count response to MineFragment. It stores the response, which
 * ShareClickListener later reads, fills the three pending badges, shows the balance and refreshes
 * the invite code.
 */
package com.prinodor.haowan.ui.fragment;

import android.text.TextUtils;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.OrderNumber;
import com.prinodor.haowan.util.TextUtil;

class OrderNumberCallback extends ResponseCallback<OrderNumber> {

	final MineFragment fragment;
	OrderNumberCallback(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onSuccess(OrderNumber response) {
		super.onSuccess(response);

		fragment.orderNumber = response;

		fragment.setOrderNumber(response.pay_count, fragment.pendingPayBadge);
		fragment.setOrderNumber(response.play_count, fragment.pendingTravelBadge);
		fragment.setOrderNumber(response.comment_count, fragment.pendingEvaluateBadge);

		// A logged-out user sees an empty balance and an empty score shows "0元". Otherwise the
		// score string is parsed and price-formatted, so a non-numeric score throws
		// NumberFormatException.
		if (!UserApi.getInstance().isLoggedIn()) {
			fragment.moneyText.setText("");
		} else if (TextUtils.isEmpty(response.score)) {
			fragment.moneyText.setText("0元");
		} else {
			fragment.moneyText.setText(TextUtil.formatPrice(Double.parseDouble(response.score)) + "元");
		}
		
		fragment.refreshInviteCode();
	}

}
