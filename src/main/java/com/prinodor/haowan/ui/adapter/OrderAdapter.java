/*
 * Binds order rows and turns their action buttons into work. bindItem fills the text, an optional
 * description and an optional extra-operation button, then bindButtons shows or hides the left and
 * right buttons according to the names the order's operate reports. handleAction maps an operation
 * code to a confirmation dialog, a screen launch or nothing. The cancel dialog's confirm listener
 * calls cancelOrder, which sends the request through OrderApi with a CancelOrderCallback;
 * confirmReceipt does the same for receipt with a ReceiveOrderCallback.
 */
package com.prinodor.haowan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.OrderApi;
import com.prinodor.haowan.entity.OrderItem;
import com.prinodor.haowan.ui.CommentInputActivity;
import com.prinodor.haowan.ui.OrderDetailActivity;
import com.prinodor.haowan.ui.OrderPayActivity;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.List;

public class OrderAdapter extends BaseListAdapter {
    public class OrderViewHolder extends BaseViewHolder {
        public TextView orderNum;
        public TextView orderStatus;
        public TextView productName;
        public TextView productPrice;
        public TextView productTime;
        public TextView leftButton;
        public TextView rightButton;
        public TextView rewardButton;

        public OrderViewHolder(View view) {
            super(view);
            orderNum = (TextView) view.findViewById(R.id.order_num);
            orderStatus = (TextView) view.findViewById(R.id.order_status);
            productName = (TextView) view.findViewById(R.id.p_name);
            productPrice = (TextView) view.findViewById(R.id.p_price);
            productTime = (TextView) view.findViewById(R.id.p_time);
            leftButton = (TextView) view.findViewById(R.id.order_left_btn);
            rightButton = (TextView) view.findViewById(R.id.order_right_btn);
            rewardButton = (TextView) view.findViewById(R.id.tv_order_reward);
        }
    }

    /**
     * Kept apart from the base context so callbacks can reach it; CancelOrderCallback uses it to
     * show and hide its loading dialog.
     */
    Activity activity;

    public OrderAdapter(Activity activity, List<OrderItem> orders) {
        super(activity, orders);
        this.activity = activity;
    }

    void cancelOrder(OrderItem order) {
        // A new OrderApi is made for each request, and the callback reports the result through the
        // event bus rather than changing this list.
        new OrderApi().cancelOrder(order.order_id, new CancelOrderCallback(this));
    }

    private void bindButtons(OrderViewHolder viewHolder, OrderItem order) {
        // Touch feedback is set on both buttons on every bind, even when they end up hidden.
        UiUtil.setTouchFeedback(viewHolder.leftButton);
        UiUtil.setTouchFeedback(viewHolder.rightButton);
        if (null != order.operate) {
            if (null != order.operate.getLeftOperateName()) {
                viewHolder.leftButton.setVisibility(View.VISIBLE);
                viewHolder.leftButton.setText(order.operate.getLeftOperateName());
                // The left listener passes operate.left to handleAction, so this one button serves
                // whichever action that code names.
                viewHolder.leftButton.setOnClickListener(new CancelOrderClickListener(this, order));
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift.
                viewHolder.leftButton.setVisibility(View.INVISIBLE);
            }

            if (null != order.operate.getRightOperateName()) {
                viewHolder.rightButton.setVisibility(View.VISIBLE);
                // Only a right-hand PAY action gets the yellow style; every other code resets to
                // the white style, which a reused holder needs.
                if (order.operate.right == OrderItem.Operate.PAY) {
                    viewHolder.rightButton.setTextColor(context.getResources().getColor(R.color.c_text_main_4));
                    viewHolder.rightButton.setBackgroundResource(R.drawable.shape_btn_yellow);
                } else {
                    viewHolder.rightButton.setTextColor(context.getResources().getColor(R.color.c_text_main_1));
                    viewHolder.rightButton.setBackgroundResource(R.drawable.shape_btn_white_9);
                }
                viewHolder.rightButton.setText(order.operate.getRightOperateName());
                viewHolder.rightButton.setOnClickListener(new PayOrderClickListener(this, order));
            } else {
                viewHolder.rightButton.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.leftButton.setVisibility(View.INVISIBLE);
            viewHolder.rightButton.setVisibility(View.INVISIBLE);
        }
    }

    final void confirmReceipt(OrderItem order) {
        // Same pattern as cancelOrder, but it confirms receipt and uses a ReceiveOrderCallback.
        new OrderApi().confirmOrder(order.order_id, new ReceiveOrderCallback(this));
    }

    protected OrderViewHolder newHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_order, null);
        return new OrderViewHolder(convertView);
    }

    /**
     * Unknown codes fall to default and do nothing. CANCEL and RECIEVE open a confirmation dialog
     * instead of acting at once; for CANCEL the confirm listener then calls cancelOrder, and the
     * decline listeners do nothing.
     */
    protected void handleAction(OrderItem order, int actionType) {
        switch (actionType) {
            case OrderItem.Operate.CANCEL:
                UiUtil.showAlertDialog(context, "提示", "确认取消订单？", "确认", new CancelConfirmListener(this, order), "取消",
                        new CancelDialogListener(this));
                break;
            case OrderItem.Operate.PAY:
                // The payment screen gets only the order id, under the order_id key.
                context.startActivity(new Intent(context, OrderPayActivity.class).putExtra("order_id", order.order_id));
                break;
            case OrderItem.Operate.COMMENT:
                context.startActivity(new Intent(context, CommentInputActivity.class)
                        .putExtra("order_id", order.order_id)
                        .putExtra("need_image", order.is_need_images)
                        .putExtra("product_name", order.item_name));
                break;
            case OrderItem.Operate.VIEW:
                // Order details open through that activity's own launch helper, with the id, the
                // pay status and the image flag.
                OrderDetailActivity.launch(context, order.order_id, order.pay_status, order.is_need_images);
                break;
            case OrderItem.Operate.RECIEVE:
                UiUtil.showAlertDialog(context, "提示", "确认收货？", "确认", new ReceiveOrderClickListener(this, order), "取消",
                        new ReceiveDialogListener(this));
                break;
            default:
                break;
        }
    }

    protected void bindItem(OrderViewHolder vh, int position) {
        OrderItem data = (OrderItem) getItem(position);
        vh.orderNum.setText(data.order_id);
        vh.orderStatus.setText(data.status_text);
        vh.productName.setText(data.item_name);
        // The price is prefixed with the yuan sign and a space after TextUtil formats it.
        vh.productPrice.setText("¥ " + TextUtil.formatPrice(data.total_price));
        // isEmpty treats null and empty alike, so either one hides the description line.
        if (!TextUtils.isEmpty(data.order_desc)) {
            vh.productTime.setVisibility(View.VISIBLE);
            vh.productTime.setText(data.order_desc);
        } else {
            vh.productTime.setVisibility(View.GONE);
        }

        OrderItem.ExtraOperate extra = data.extra_operate;
        // The extra button appears only when extra_operate exists and has a non-empty title; its
        // click goes to ExtraOperateClickListener.
        if (extra != null && !TextUtils.isEmpty(extra.title)) {
            UiUtil.setTouchFeedback(vh.rewardButton);
            vh.rewardButton.setVisibility(View.VISIBLE);
            vh.rewardButton.setText(extra.title);
            vh.rewardButton.setOnClickListener(new ExtraOperateClickListener(this, extra));
        } else {
            vh.rewardButton.setVisibility(View.GONE);
        }

        // Orders waiting for payment get a distinct status color; every other status resets to the
        // main color.
        if (data.status == OrderItem.WAIT_TO_PAY) {
            vh.orderStatus.setTextColor(context.getResources().getColor(R.color.c_text_main_6));
        } else {
            vh.orderStatus.setTextColor(context.getResources().getColor(R.color.c_text_main_1));
        }
        bindButtons(vh, data);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((OrderViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

}
