/*
 * Shows one order in full. initData reads the order id, pay status and image flag from the
 * launching intent and requests the order view. bindOrderDetail then fills every section from the
 * returned OrderDetail and keeps it for later clicks. An unpaid order (status 1) runs a one-second
 * countdown that swaps the status text for the remaining pay time. The left and right buttons
 * carry the order's allowed operations, a RefreshOrderEvent triggers a reload, and onDestroy stops
 * the timer and the shared OrderApi's requests.
 */
package com.prinodor.haowan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.OrderApi;
import com.prinodor.haowan.entity.OrderDetail;
import com.prinodor.haowan.entity.OrderDetail.OrderProduct;
import com.prinodor.haowan.entity.OrderDetail.OrderProduct.Ticket;
import com.prinodor.haowan.entity.OrderItem;
import com.prinodor.haowan.entity.event.RefreshOrderEvent;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Container for the whole ticket section; bindGoods hides it whenever no tickets have been
	 * collected in the tickets list.
	 */
	private LinearLayout ticketLayout;

	/** 票列表 */
	private LinearLayout ticketListLayout;

	/** 订单号 */
	private TextView orderIdText;

	/** 订单状态 */
	private TextView statusText;

	/** 订单倒数 */
	TextView countdownText;

	/** 订单项目名称 */
	private TextView itemNameText;

	/** 订单总价 */
	private TextView totalPriceText;

	/** 描述布局 */
	private View descLayout;

	/** 描述内容 */
	private TextView descText;

	/** 订单时间 */
	private TextView timeText;

	/** 左边的按钮 */
	private Button leftButton;

	/** 右边的按钮 */
	Button rightButton;

	/** 操作按钮布局 */
	private RelativeLayout buttonLayout;

	/** 收件人姓名 */
	private TextView nameText;

	/** 收件人电话 */
	private TextView telText;

	/**
	 * Created in initData and used by addTickets to load each ticket's barcode image, with the
	 * same drawable passed for both fallback images.
	 */
	private ImageLoader imageLoader;

	/** 地址内容 */
	private TextView addressText;

	/** 地址布局 */
	private LinearLayout addressLayout;

	/** 商品布局 */
	private LinearLayout goodsLayout;

	/** 享用时间布局 */
	private LinearLayout enjoyTimeLayout;

	/** 享用时间 */
	private TextView enjoyTimeText;

	/**
	 * Tapping this row opens the product detail page for the bound order's item_id (see onClick).
	 */
	private LinearLayout productLayout;

	private String orderId;
	/**
	 * Sent unchanged with every order-view request, from both load modes.
	 */
	private int payStatus;
	/**
	 * Carries the initial (mode 0) load and is the instance that onDestroy cancels.
	 */
	private OrderApi orderApi;

	/**
	 * Collects the tickets of every product passed through addTickets; bindGoods reads its size to
	 * decide whether the ticket section is shown.
	 */
	private List<Ticket> tickets = new ArrayList<Ticket>();

	/**
	 * The most recently bound detail; onClick reads item_id from it, so it stays null until the
	 * first bindOrderDetail call.
	 */
	private OrderDetail orderDetail;
	/**
	 * Passed on to the comment screen and to any nested order detail launched from handleOperate.
	 */
	private boolean needImage;

	/**
	 * Set only in bindStatus for unpaid orders with time left, and cleared when the timer finishes
	 * or the activity is destroyed.
	 */
	private CountDownTimer countDownTimer;
	private LinearLayout shippingFeeLayout;
	private TextView shippingFeeText;
	private LinearLayout couponLayout;
	private TextView couponText;
	private LinearLayout pointLayout;
	private TextView pointText;

	/**
	 * Drives the unpaid-order countdown: each tick shows the remaining time in countdownText, and
	 * the finish switches back to statusText marked as cancelled.
	 */
	class OrderDetailCountdownTimer extends CountDownTimer {

		public OrderDetailCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countdownText.setVisibility(View.INVISIBLE);
			statusText.setVisibility(View.VISIBLE);
			// Dropping the reference here means onDestroy has no finished timer left to cancel.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			statusText.setText("已取消");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countdownText.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.INVISIBLE);
			// Integer division truncates to whole seconds, e.g. 65900 ms left gives 65 s, shown as
			// "01:05".
			countdownText.setText("剩余支付时间:" + formatCountdown((int) (millisUntilFinished / 1000)));
		}
	}

	/**
	 * Mode 0 (from initData) goes through the shared orderApi with OrderDetailCallback; any other
	 * mode, such as 1 from a refresh event, uses a new OrderApi with OrderDetailLoadCallback.
	 */
	void loadOrderDetail(int mode) {
		if (mode == 0) {
			orderApi.getOrderView(orderId, payStatus, new OrderDetailCallback(this, this, mode));
		} else {
			new OrderApi().getOrderView(orderId, payStatus, new OrderDetailLoadCallback(this));
		}
	}

	/**
	 * 启动当前activity
	 * @param orderId
	 *            订单id
	 */
	public static void launch(Context context, String orderId, int payStatus, boolean needImage) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_pay_status", payStatus);
		intent.putExtra("need_image", needImage);
		context.startActivity(intent);
	}

	/**
	 * Inflates one row per ticket, showing its barcode image, the product name and its serial, and
	 * appends the tickets to the tickets list; a null ticket_list adds nothing.
	 */
	private void addTickets(OrderProduct goods) {
		if (goods.ticket_list != null) {
			for (OrderDetail.OrderProduct.Ticket ticket : goods.ticket_list) {
				LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_order_ticket, null);
				ImageView ticketBarcodeView = (ImageView) itemLayout.findViewById(R.id.od_ticket_barcode);
				TextView ticketStatusView = (TextView) itemLayout.findViewById(R.id.od_ticket_status);
				TextView ticketItemNameView = (TextView) itemLayout.findViewById(R.id.od_ticket_itemname);
				TextView ticketCodeView = (TextView) itemLayout.findViewById(R.id.od_ticket_code);
				imageLoader.display(ticketBarcodeView, ticket.img_url, R.drawable.im_pay_erweima, R.drawable.im_pay_erweima);
				// A status label is shown only when the ticket's status maps to non-empty text;
				// INVISIBLE keeps the row's layout space when it is hidden.
				if (!TextUtils.isEmpty(ticket.getTicketStatusText(ticket.status))) {
					ticketStatusView.setText(ticket.getTicketStatusText(ticket.status));
					ticketStatusView.setVisibility(View.VISIBLE);
				}
				else {
					ticketStatusView.setVisibility(View.INVISIBLE);
				}
				ticketItemNameView.setText(goods.item_name);
				ticketCodeView.setText(ticket.serial);
				ticketListLayout.addView(itemLayout);
			}
			tickets.addAll(goods.ticket_list);
		}
	}

	/**
	 * Each button appears only when its operation name is non-null, and both get listeners that
	 * receive the same orderItem. The button bar is hidden when operate is null or both names are
	 * null.
	 */
	private void bindOperateButtons(final OrderItem orderItem) {
		if (orderItem.operate != null) {
			if (orderItem.operate.getLeftOperateName() != null) {
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(orderItem.operate.getLeftOperateName());
				leftButton.setOnClickListener(new OrderDetailLeftButtonListener(this, orderItem));
			} else {
				leftButton.setVisibility(View.INVISIBLE);
			}

			if (orderItem.operate.getRightOperateName() != null) {
				rightButton.setVisibility(View.VISIBLE);
				// A right operation code of 1 gets the yellow highlighted style; every other code
				// gets the white style.
				if (orderItem.operate.right == 1) {
					rightButton.setTextColor(getResources().getColor(R.color.c_text_main_4));
					rightButton.setBackgroundResource(R.drawable.shape_btn_yellow);
				} else {
					rightButton.setTextColor(getResources().getColor(R.color.c_text_main_1));
					rightButton.setBackgroundResource(R.drawable.shape_btn_white_9);
				}
				rightButton.setText(orderItem.operate.getRightOperateName());
				rightButton.setOnClickListener(new OrderDetailRightButtonListener(this, orderItem));
			} else {
				rightButton.setVisibility(View.INVISIBLE);
			}

			if (orderItem.operate.getLeftOperateName() == null && orderItem.operate.getRightOperateName() == null) {
				buttonLayout.setVisibility(View.GONE);
			}
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 商品詳情
	 */
	private void bindGoods(ArrayList<OrderProduct> goods) {
		// Both containers are cleared first, so rebinding after a reload replaces the goods and
		// ticket rows instead of appending duplicates.
		goodsLayout.removeAllViews();
		ticketListLayout.removeAllViews();
		for (OrderProduct product : goods) {
			LinearLayout goodsItemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_order_goods, null);
			TextView nameView = (TextView) goodsItemLayout.findViewById(R.id.order_goods_name);
			TextView priceView = (TextView) goodsItemLayout.findViewById(R.id.order_goods_price);
			nameView.setText(product.item_name);
			// Unit price and quantity are shown unformatted; for example, price 50 and num 2
			// display as "¥ 50  X2".
			priceView.setText("\u00A5 " + product.price + "  X" + product.num);
			goodsLayout.addView(goodsItemLayout);
			addTickets(product);
		}
		// The decision uses the accumulated tickets list, not the current goods, so it reflects
		// every product bound so far.
		if (tickets.size() == 0) {
			ticketLayout.setVisibility(View.GONE);
		} else {
			ticketLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 格式化倒计时
	 */
	String formatCountdown(int timeInt) {
		StringBuilder builder = new StringBuilder();
		// Splits seconds into h:mm:ss; for example, 3725 gives hour 1, last 125, minute 2, second
		// 5, so "01:02:05". Under one hour the hour part is left out, so 59 gives "00:59".
		int hour = timeInt / 3600; // 取小时
		int last = timeInt % 3600; // 取小时后剩下的秒(小于3600)
		int minute = last / 60; // 取分钟
		int second = last % 60; // 取秒
		if (hour != 0) {
			builder.append(hour < 10 ? "0" + hour : hour);
			builder.append(":");
		}
		builder.append(minute < 10 ? "0" + minute : minute);
		builder.append(":");
		builder.append(second < 10 ? "0" + second : second);
		return builder.toString();
	}

	private void bindStatus(OrderDetail orderDetail) {
		// Status 1 shows the countdown in place of the status text; every other status shows the
		// server-provided status_text.
		switch (orderDetail.status) {
		case 1:
			countdownText.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			if (orderDetail.left_time > 0) {
				// The 1000L literal makes the product a long, so a large left_time in seconds
				// cannot overflow int when converted to milliseconds.
				countDownTimer  = new OrderDetailCountdownTimer(orderDetail.left_time * 1000L, 1000L).start();
			}
			break;

		default:
			statusText.setText(orderDetail.status_text);
			countdownText.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			break;
		}
	}


	/**
	 * 取消订单
	 */
	private void cancelOrder(final OrderItem orderItem) {
		// Uses a separate OrderApi instance, and its result goes to OrderDetailRefreshCallback.
		OrderApi orderApi = new OrderApi();
		orderApi.cancelOrder(orderItem.order_id, new OrderDetailRefreshCallback(this));
	}


	/**
	 * 确认收货
	 */
	final void confirmOrder(final OrderItem orderItem) {
		OrderApi orderApi = new OrderApi();
		orderApi.confirmOrder(orderItem.order_id, new OrderDetailOperateCallback(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.imageLoader = new ImageLoader(this);
		titleBar.setMiddleText("订单详情");
		orderId = getIntent().getStringExtra("order_id");
		payStatus = getIntent().getIntExtra("order_pay_status", 0);
		needImage = getIntent().getBooleanExtra("need_image", false);
		orderApi = new OrderApi();
		loadOrderDetail(0);
	}

	/**
	 * 绑定需要展示的数据
	 */
	protected void bindOrderDetail(OrderDetail orderDetail) {
		// Stored first so onClick can reach item_id once any detail has been bound.
		this.orderDetail = orderDetail;
		orderIdText.setText(orderDetail.order_id);
		bindStatus(orderDetail);
		itemNameText.setText(orderDetail.item_name);
		totalPriceText.setText("\u00A5 " + TextUtil.formatPrice(orderDetail.total_price));
		if (TextUtils.isEmpty(orderDetail.order_desc)) {
			descLayout.setVisibility(View.GONE);
		}
		else {
			descLayout.setVisibility(View.VISIBLE);
			descText.setText(orderDetail.order_desc);
		}
		timeText.setText(orderDetail.create_time);
		nameText.setText(orderDetail.receiver);
		if (!TextUtils.isEmpty(orderDetail.ticket_date)) {
			enjoyTimeLayout.setVisibility(View.VISIBLE);
			enjoyTimeText.setText(orderDetail.ticket_date);
		} else {
			enjoyTimeLayout.setVisibility(View.GONE);
		}
		telText.setText(orderDetail.customer_phone);
		if (!TextUtils.isEmpty(orderDetail.delivery_address)) {
			addressText.setText(orderDetail.delivery_address);
			addressLayout.setVisibility(View.VISIBLE);
		} else {
			addressLayout.setVisibility(View.GONE);
		}
		bindOperateButtons(orderDetail);
		ArrayList<OrderProduct> orderGoods = orderDetail.order_goods;
		// Goods are rebound only when the list is non-null and non-empty; otherwise the existing
		// goods and ticket rows remain.
		if (orderGoods != null && orderGoods.size() > 0) {
			bindGoods(orderGoods);
		}
		// The shipping row is shown only for a positive fee and hidden for zero or negative
		// values.
		if (orderDetail.shipping_fee > 0) {
			shippingFeeLayout.setVisibility(View.VISIBLE);
			shippingFeeText.setText("\u00A5 " + orderDetail.shipping_fee);
		} else {
			shippingFeeLayout.setVisibility(View.GONE);
		}
		if (orderDetail.coupon_info != null) {
			couponLayout.setVisibility(View.VISIBLE);
			couponText.setText("-\u00A5 " + orderDetail.coupon_info.rebate_price);
		} else {
			couponLayout.setVisibility(View.GONE);
		}
		// The points row appears only when has_use is 1, and it shows score as the deducted
		// amount.
		if (orderDetail.has_use == 1) {
			pointLayout.setVisibility(View.VISIBLE);
			pointText.setText("-\u00A5" + orderDetail.score);
		} else {
			pointLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps operation codes to actions: 1 opens payment, 0 and 4 ask for confirmation before
	 * cancelling or confirming receipt, 2 opens the comment screen, 3 opens another detail page
	 * for the item, and other codes do nothing.
	 */
	protected void handleOperate(final OrderItem orderItem, int operate) {
		switch (operate) {
		case 1:
			// 支付
			startActivity(new Intent(this, OrderPayActivity.class).putExtra("order_id", orderItem.order_id));
			break;
		case 0:
			// 取消
			UiUtil.showAlertDialog(this, "提示", "确认取消订单？", "确认", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder(orderItem);
				}
			}, "取消", new OrderDetailNoopClickListener(this));
			break;
		case 4:
			// 确认
			UiUtil.showAlertDialog(this, "提示", "确认收货？", "确认", new OrderDetailConfirmListener(this, orderItem),
					"取消", new OrderDetailNoopClickListener(this));
			break;
		case 2:
			// 评论
			startActivity(new Intent(this, CommentInputActivity.class).putExtra("order_id", orderItem.order_id)
					.putExtra("need_image", needImage).putExtra("product_name", orderItem.item_name));
			break;
		case 3:
			OrderDetailActivity.launch(this, orderItem.order_id, orderItem.pay_status, needImage);
			break;

		default:
			break;
		}
	}

	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		// Any RefreshOrderEvent reloads this order through the mode-1 path.
		if (event instanceof RefreshOrderEvent) {
			loadOrderDetail(1);
		}
	}

	@Override
	protected void initViews() {
		// The layout must be set before the findViewById calls below, or each lookup would return
		// null.
		setContentView(R.layout.activity_orderdetail);
		ticketLayout = (LinearLayout) findViewById(R.id.od_ticket_ll);
		ticketListLayout = (LinearLayout) findViewById(R.id.order_ticketlist);
		orderIdText = (TextView) findViewById(R.id.od_orderid);
		statusText = (TextView) findViewById(R.id.od_orderstatus);
		countdownText = (TextView) findViewById(R.id.od_countdown);
		itemNameText = (TextView) findViewById(R.id.od_itemname);
		totalPriceText = (TextView) findViewById(R.id.od_allprice);
		descLayout = findViewById(R.id.ll_od_desc);
		descText = (TextView) findViewById(R.id.od_desc);
		timeText = (TextView) findViewById(R.id.od_time);
		leftButton = (Button) findViewById(R.id.od_leftbt);
		rightButton = (Button) findViewById(R.id.od_rightbt);
		nameText = (TextView) findViewById(R.id.od_name_text);
		telText = (TextView) findViewById(R.id.od_tel_text);
		addressText = (TextView) findViewById(R.id.od_address_text);
		addressLayout = (LinearLayout) findViewById(R.id.od_address_ll);
		goodsLayout = (LinearLayout) findViewById(R.id.od_goods);
		enjoyTimeLayout = (LinearLayout) findViewById(R.id.ll_enjoy_time);
		enjoyTimeText = (TextView) findViewById(R.id.tv_enjoy_time);
		buttonLayout = (RelativeLayout) findViewById(R.id.od_rl_btn);
		productLayout = (LinearLayout) findViewById(R.id.pd_ll);
		shippingFeeLayout = (LinearLayout) findViewById(R.id.order_shippingfee_ll);
		shippingFeeText = (TextView) findViewById(R.id.order_shippingfee_price);
		couponLayout = (LinearLayout) findViewById(R.id.order_coupon_ll);
		couponText = (TextView) findViewById(R.id.order_coupon_price);
		pointLayout = (LinearLayout) findViewById(R.id.order_point_ll);
		pointText = (TextView) findViewById(R.id.order_point_price);
		productLayout.setOnClickListener(this);
		UiUtil.setTouchFeedback(leftButton);
		UiUtil.setTouchFeedback(rightButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pd_ll:
			startActivity(new Intent(this, ProductDetailActivity.class).putExtra("product_id", orderDetail.item_id));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks from writing to views after destruction, and
		// cancelling orderApi stops its pending requests.
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (orderApi != null) {
			orderApi.cancel();
		}
	}
}
