/*
 * Shows one order for payment and sends the pay request. initData reads the "order_id" extra and
 * asks OrderApi for the order through OrderPayCallback. bindOrderDetail then fills the views from
 * orderDetail, starts a countdown and adds one row per product, plus shipping, coupon and
 * travel-date rows. The points switch, the two mutually exclusive pay boxes and the pay button
 * feed submitPay, whose reply goes to PayRequestCallback. The final outcome arrives as a
 * PayReultEvent in handleEvent, and success ends in onPaySuccess; orderController is created in
 * initData and must exist before loadOrder or submitPay runs.
 */
package com.prinodor.haowan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.EventTracker;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.api.OrderApi;
import com.prinodor.haowan.entity.OrderDetail;
import com.prinodor.haowan.entity.event.PayReultEvent;
import com.prinodor.haowan.entity.event.RefreshOrderEvent;
import com.prinodor.haowan.ui.widget.switchbutton.SwitchButton;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView productPriceText;
	private TextView orderPriceText;
	private TextView orderNameText;
	private TextView productNameText;
	TextView leftTimeText;
	private TextView pointText;
	private CheckBox alipayCheck, weixinCheck;
	private SwitchButton pointSwitch;
	private View alipayRow, weixinRow;
	private LinearLayout productsLayout;
	TextView payButton;
	private OrderApi orderController;
	/**
	 * Holds the points choice restored from saved state; bindOrderDetail reads it to pre-check the
	 * switch when the order has not used points yet.
	 */
	private boolean pointSelected;
	private CountDownTimer countDownTimer;
	/**
	 * Null until the order is loaded; bindOrderDetail returns early and the points listener skips
	 * its price update while it is null.
	 */
	OrderDetail orderDetail;
	/**
	 * Read by onPaySuccess: a non-empty webUrl opens a web page, otherwise message is passed to
	 * the result screen.
	 */
	String webUrl, message;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_order_pay);
		productPriceText = (TextView) findViewById(R.id.tv_product_price);
		orderPriceText = (TextView) findViewById(R.id.tv_order_price);
		orderNameText = (TextView) findViewById(R.id.tv_order_name);
		productNameText = (TextView) findViewById(R.id.tv_product_name);
		leftTimeText = (TextView) findViewById(R.id.tv_order_left_time);
		pointText = (TextView) findViewById(R.id.tv_point_text);
		alipayCheck = (CheckBox) findViewById(R.id.radio_alipay);
		weixinCheck = (CheckBox) findViewById(R.id.radio_weixinpay);
		pointSwitch = (SwitchButton) findViewById(R.id.switch_use_point);
		alipayRow = findViewById(R.id.row_alipay);
		weixinRow = findViewById(R.id.row_weixinpay);
		productsLayout = (LinearLayout) findViewById(R.id.layout_products);
		payButton = (TextView) findViewById(R.id.btn_pay);
		titleBar.setMiddleText("去支付");
		UiUtil.setTouchFeedback(payButton);

		weixinRow.setOnClickListener(this);
		alipayRow.setOnClickListener(this);
		payButton.setOnClickListener(this);
		weixinCheck.setOnCheckedChangeListener(this);
		alipayCheck.setOnCheckedChangeListener(this);
		pointSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * orderId and isPayOnline are handed to OrderPayCallback together with this activity; the
	 * second argument to getOrderView is always 0 here.
	 */
	void loadOrder(String orderId, int isPayOnline) {
		orderController.getOrderView(orderId, 0,
				new OrderPayCallback(this, this, isPayOnline, orderId));
	}

	final void bindOrderDetail() {
		if (orderDetail == null) {
			return;
		}
		// A status of 4 or no time left ends payment: the status text replaces the countdown, its
		// icon is cleared and the pay button is disabled, and no timer is started.
		if (orderDetail.status == 4
				|| orderDetail.left_time <= 0) {
			leftTimeText.setText(orderDetail.status_text);
			leftTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			payButton.setEnabled(false);
		} else {
			// left_time is in seconds, so 90 becomes 90000 ms with a tick every 1000 ms; the timer
			// is kept in a field so onDestroy can cancel it.
			countDownTimer = new OrderPayCountdownTimer(this, orderDetail.left_time * 1000L, 1000);
			countDownTimer.start();
		}
		orderNameText.setText("订单号：" + orderDetail.order_id);
		productNameText.setText(orderDetail.item_name);

		// Clearing first stops rows from piling up if the order is bound again.
		productsLayout.removeAllViews();
		View productView;
		// These locals hide the field productNameText, which was already set above, so from here
		// on setText reaches only the inflated rows.
		TextView productNameText;
		TextView pricesText;
		ArrayList<OrderDetail.OrderProduct> products = orderDetail.order_goods;
		if (products != null && !products.isEmpty()) {
			for (OrderDetail.OrderProduct product : products) {
				productView = inflater.inflate(R.layout.item_order_product,
						null);
				productNameText = (TextView) productView
						.findViewById(R.id.text_ticket_name);
				pricesText = (TextView) productView
						.findViewById(R.id.text_ticket_price);
				productNameText.setText(product.item_name);
				pricesText.setText("¥ " + TextUtil.formatPrice(product.price)
						+ "  X" + product.num);
				productsLayout.addView(productView);
			}
		}
		// Only orders whose is_virtual is not 1 get a shipping-fee row.
		if (orderDetail.is_virtual != 1) {
			productView = inflater.inflate(R.layout.item_order_product, null);
			productNameText = (TextView) productView
					.findViewById(R.id.text_ticket_name);
			pricesText = (TextView) productView
					.findViewById(R.id.text_ticket_price);
			productNameText.setText("运费");
			pricesText.setText("¥ "
					+ TextUtil.formatPrice(orderDetail.shipping_fee));
			productsLayout.addView(productView);
		}
		if (orderDetail.coupon_info != null) {
			productView = inflater.inflate(R.layout.item_order_product, null);
			productNameText = (TextView) productView
					.findViewById(R.id.text_ticket_name);
			pricesText = (TextView) productView
					.findViewById(R.id.text_ticket_price);
			productNameText.setText("优惠券");
			pricesText
					.setText("-¥ "
							+ TextUtil.formatPrice(orderDetail.coupon_info.rebate_price));
			productsLayout.addView(productView);
		}
		if (!TextUtils.isEmpty(orderDetail.ticket_date)) {
			productView = inflater.inflate(R.layout.item_order_product, null);
			productNameText = (TextView) productView
					.findViewById(R.id.text_ticket_name);
			pricesText = (TextView) productView
					.findViewById(R.id.text_ticket_price);
			productNameText.setText("出行时间");
			pricesText.setText(orderDetail.ticket_date);
			productsLayout.addView(productView);
		}
		pointText.setText("" + TextUtil.formatPrice(orderDetail.score));
		// has_use of 0 lets the user choose; any other value forces the switch on and locks it, so
		// the shown price always has the points taken off. Example: total_price 100 and score 20
		// show the formatted 80.
		if (orderDetail.has_use == 0) {
			if (pointSelected) {
				// setChecked can fire onCheckedChanged, which writes the same reduced price and
				// also logs the switch event.
				pointSwitch.setChecked(true);
				pointSwitch.setEnabled(true);
				orderPriceText.setText("¥ "
						+ TextUtil.formatPrice(orderDetail.total_price
								- orderDetail.score));
			} else {
				pointSwitch.setEnabled(true);
				orderPriceText.setText("¥ "
						+ TextUtil.formatPrice(orderDetail.total_price));
			}
		} else {
			pointSwitch.setChecked(true);
			pointSwitch.setEnabled(false);
			orderPriceText.setText("¥ "
					+ TextUtil.formatPrice(orderDetail.total_price
							- orderDetail.score));
		}
		// The product price always shows the full total, while orderPriceText holds the amount
		// after any points deduction.
		productPriceText.setText("¥ "
				+ TextUtil.formatPrice(orderDetail.total_price));
		// INVISIBLE rather than GONE keeps the switch's space in the layout when there are no
		// points.
		pointSwitch.setVisibility(orderDetail.score > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void submitPay() {
		EventTracker.onEvent(this, "TrackingPay_OK");
		// The switch state, not pointSelected, decides the points sent: the order's score when on,
		// else 0.
		boolean isPoint = pointSwitch.isChecked();
		double point = isPoint ? orderDetail.score : 0;
		// payType is 1 when alipayCheck is checked and 2 otherwise; handleEvent switches on the
		// same two values.
		int payType = alipayCheck.isChecked() ? 1 : 2;
		orderController.getPayUrl(orderDetail.order_id, point, payType,
				new PayRequestCallback(this, isPoint));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		orderController = new OrderApi();
		// Without an order id there is nothing to load, so the screen closes at once.
		String orderId = getIntent().getStringExtra("order_id");
		if (TextUtils.isEmpty(orderId)) {
			finish();
		} else {
			loadOrder(orderId, 0);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_use_point:
			EventTracker.onEvent(this, "TrackingPay_ReturnSwitch");
			if (orderDetail != null) {
				// Recomputes the payable amount on every toggle, e.g. total 100 and score 20 show
				// 80 when on and 100 when off.
				if (isChecked) {
					orderPriceText
							.setText("¥ "
									+ TextUtil.formatPrice(orderDetail.total_price
											- orderDetail.score));

				} else {
					orderPriceText.setText("¥ "
							+ TextUtil.formatPrice(orderDetail.total_price));
				}
			}
			break;
		case R.id.radio_alipay:
			// Checking one pay box unchecks the other and disables itself, so a tap on the
			// selected box cannot leave both boxes unchecked. The setChecked call fires the other
			// box's case, which leaves this state unchanged.
			weixinCheck.setChecked(!isChecked);
			weixinCheck.setEnabled(isChecked);
			alipayCheck.setEnabled(!isChecked);
			break;
		case R.id.radio_weixinpay:
			// This event is logged on every change of this box, including the uncheck caused by
			// the other box's case.
			EventTracker.onEvent(this, "TrackingPay_WeChatPayment");
			alipayCheck.setChecked(!isChecked);
			weixinCheck.setEnabled(!isChecked);
			alipayCheck.setEnabled(isChecked);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A row tap sets both boxes directly; onCheckedChanged then sets which box is enabled.
		case R.id.row_alipay:
			alipayCheck.setChecked(true);
			weixinCheck.setChecked(false);
			break;
		case R.id.row_weixinpay:
			alipayCheck.setChecked(false);
			weixinCheck.setChecked(true);
			break;
		case R.id.btn_pay:
			// The button is disabled through UiUtil before the request is sent.
			UiUtil.disableTemporarily(payButton);
			submitPay();
			break;
		}
	}

	final void onPaySuccess() {
		RefreshOrderEvent event = new RefreshOrderEvent();
		// Action 0 is posted only to the order list and order detail screens, named by simple
		// class name; the confirm screen is closed through the same bus.
		event.action = 0;
		EventBus.getInstance().post(event,
				OrderListActivity.class.getSimpleName(),
				OrderDetailActivity.class.getSimpleName());
		EventBus.getInstance().finishActivities(new String[]{OrderConfirmActivity.class.getSimpleName()});
		if (TextUtils.isEmpty(webUrl)) {
			startActivity(new Intent(this, PayResultActivity.class).putExtra(
					"msg", message));
		} else {
			WebViewActivity.start(this, webUrl, "", false, true, false);
		}
		// The loading dialog is dismissed and this screen is finished, whichever result screen was
		// opened.
		UiUtil.dismissLoadingDialog(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from reaching the views after destruction, and nulling the field
		// drops the timer.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (orderController != null) {
			// OrderApi is asked to cancel too, since both callbacks were given this activity.
			orderController.cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pointSwitch != null) {
			// Saved under is_user_select_point so that onRestoreInstanceState can put it back into
			// pointSelected.
			outState.putBoolean("is_user_select_point", pointSwitch.isChecked());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pointSelected = savedInstanceState.getBoolean("is_user_select_point");
	}

	/**
	 * Splits seconds into hours, minutes and seconds, pads each to two digits and drops the hour
	 * part when it is 0: 3725 gives "01:02:05" and 125 gives "02:05".
	 */
	String formatCountdown(final int countdown) {
		StringBuilder format = new StringBuilder();
		int hour, minute, second;
		hour = countdown / 3600;
		minute = (countdown % 3600) / 60;
		second = (countdown % 3600) % 60;
		if (hour != 0) {
			format.append(hour < 10 ? "0" + hour : hour).append(":");
		}
		format.append(minute < 10 ? "0" + minute : minute).append(":");
		format.append(second < 10 ? "0" + second : second);
		return format.toString();
	}

	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		if (event instanceof PayReultEvent) {
			PayReultEvent e = (PayReultEvent) event;
			// pay_type 1 and 2 match the payType values that submitPay sends.
			switch (e.pay_type) {
			case 1:
				// Under pay_type 1, code 8000 also runs onPaySuccess like 9000, only with a
				// different toast; 6001 counts as cancelled and any other code as failure.
				if (e.code == 9000) {
					UiUtil.showToast((Context) this, "支付成功");
					onPaySuccess();
				} else if (e.code == 8000) {
					UiUtil.showToast((Context) this, "支付结果确认中");
					onPaySuccess();
				} else if (e.code == 6001) {
					UiUtil.showToast((Context) this, "支付取消");
				} else {
					UiUtil.showToast((Context) this, "支付失败");
				}
				break;
			case 2:
				// Under pay_type 2, 0 is success and -2 is cancelled; cancel and failure leave the
				// screen open so the user can pay again.
				if (e.code == 0) {
					UiUtil.showToast((Context) this, "支付成功");
					onPaySuccess();
				} else if (e.code == -2) {
					UiUtil.showToast((Context) this, "支付取消");
				} else {
					UiUtil.showToast((Context) this, "支付失败");
				}
				break;
			}
		}
	}

}
