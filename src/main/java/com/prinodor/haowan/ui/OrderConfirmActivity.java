/*
 * Shows an order-confirmation screen for a product passed in an Intent, collects contact, phone,
 * ID and address details, and submits them as an order form. loadProductFromIntent drives every
 * load and reload: it keeps the product from the first Intent, replaces the ticket and SKU data,
 * and then calls bindProductData. bindProductData builds one of two layouts: a single-package row
 * (join_status 3) with quantity, date and package pickers, or a multi-ticket list with a modify
 * link. The shown total is recomputed from subtotal, shipping fee and couponRebate whenever
 * quantity, coupon or selection changes. The phone field follows the moblieStatus states in
 * refreshMobileStatus, and submitting fills the form, validates it and sends it through OrderApi.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.Tracker;
import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.OrderApi;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.CouponResponse;
import com.prinodor.haowan.entity.OrderCreatedForm;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.api.SkuMatcher;
import com.prinodor.haowan.ui.widget.AutoLineBreakLayout;
import com.prinodor.haowan.ui.widget.PopupDialog;
import com.prinodor.haowan.util.IdCardValidator;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ProductSkuDialog.ResultCallback so the SKU dialog opened by openSkuPicker can hand
 * its selection back through onResult, which reloads the screen the same way a returned picker
 * Activity does.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, ProductSkuDialog.ResultCallback {

    /**
     * Gives the login state and the user's on-file mobile; obtained once in initData.
     */
    private UserApi loginManager;
    /**
     * Read only by the first loadProductFromIntent call that finds it null; later reloads keep
     * this object and replace only tickets and SKU data.
     */
    private ProductDetail product;

    /**
     * 套餐日期ID
     */
    private String calendarId;

    private ImageView productImage;
    private TextView productNameText;
    private TextView totalPriceText;
    private EditText nickEdit;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText addressEdit;
    private EditText identityEdit;
    TextView confirmButton;
    Button verifyCodeButton;
    private CheckBox agreeCheckBox;
    private View verifyCodeLayout;
    private View identityLayout;
    private View addressLayout;
    private ImageView phoneVerifiedIcon;
    private TextView privacyText;

    private View couponLayout;
    private View couponTopDivider;
    private View couponBottomDivider;
    private TextView couponNameText;
    /**
     * Amount the chosen coupon takes off the subtotal; 0 when there is none. resetCoupon clears it
     * whenever quantity or selection changes, so a coupon picked for an earlier price is dropped.
     */
    private double couponRebate;

    /**
     * Chosen tickets with their quantities, read from the "ticket_list" extra and copied into
     * orderForm.tickets at submit time; package mode uses only index 0.
     */
    private ArrayList<OrderCreatedForm.Ticket> tickets;
    /**
     * Spec items shown as tags in multi-ticket mode; null leaves the tag row empty.
     */
    private ArrayList<ProductDetail.Tickets.SkuGroup.SkuItem> skuItems;

    private LinearLayout ticketsLayout;
    private AutoLineBreakLayout skuLayout;
    private LinearLayout productLayout;
    private LinearLayout shippingFeeLayout;
    private View shippingFeeLine;

    // 单个套餐。
    private LinearLayout packageLayout;
    private TextView packageNameText;
    private TextView packageDateText;
    private TextView packagePriceText;
    private TextView packageNumText;
    private ImageView packageMinusButton;
    private ImageView packagePlusButton;


    /**
     * 请求验证的等待时间。
     */
    private CountDownTimer countDownTimer;

    private ImageLoader imageLoader;

    private OrderApi orderService;
    /**
     * Created once in initData and reused across reloads, so the contact, phone and coupon fields
     * persist when package, date or spec changes.
     */
    OrderCreatedForm orderForm;

    /**
     * Excludes shipping and coupon; bindTicketList rebuilds it over all tickets, updateTotal from
     * the single package ticket.
     */
    private double subtotal; // 订单小计。

    private SkuMatcher skuMatcher;
    /**
     * The SKU popup currently shown, if any; both pickers dismiss it before creating a new one.
     */
    private PopupDialog skuDialog;

    /**
     * Selection from the last reload's extras; when present, openSkuPicker passes it back to the
     * dialog instead of the ticket list.
     */
    private ArrayList<ProductDetail.Tickets.Sku> selectedSkus;
    private HashMap<String, ProductDetail.Tickets.SkuGroup.SkuItem> selectedSkuMap;


    /**
     * Finds the views for one of two layouts, guarded by packageLayout or skuLayout being null so
     * repeated binds don't inflate or look up views again. In package mode the children of
     * ll_product are replaced by an inflated package row, and productImage and productNameText
     * then point into that row rather than the activity layout.
     */
    private void initLayout() {
        if (product.join_status == 3) {
            if (packageLayout == null) {
                productLayout = (LinearLayout) findViewById(R.id.ll_product);
                productLayout.removeAllViews();
                packageLayout = (LinearLayout) inflater.inflate(R.layout.item_order_confirm_package, null);

                productImage = (ImageView) packageLayout.findViewById(R.id.img_product);
                productNameText = (TextView) packageLayout.findViewById(R.id.text_product_name);
                packageNameText = (TextView) packageLayout.findViewById(R.id.tv_package_name);
                packageDateText = (TextView) packageLayout.findViewById(R.id.tv_package_date);
                packagePriceText = (TextView) packageLayout.findViewById(R.id.tv_package_price_per);
                packageNumText = (TextView) packageLayout.findViewById(R.id.tv_package_num);
                packageMinusButton = (ImageView) packageLayout.findViewById(R.id.iv_package_minus);
                packagePlusButton = (ImageView) packageLayout.findViewById(R.id.iv_package_plus);
                shippingFeeLine = packageLayout.findViewById(R.id.view_package_line_shipping_fee);

                // Each text gets its own drawable with explicit bounds, because
                // setCompoundDrawables uses the bounds as set; the arrow is 7 × 10 dp.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_next_pressed);
                drawable.setBounds(0, 0, UiUtil.dp2px(7), UiUtil.dp2px(10));
                packageNameText.setCompoundDrawables(null, null, drawable, null);
                packageNameText.setCompoundDrawablePadding(UiUtil.dp2px(5));
                Drawable dateDrawable = getResources().getDrawable(R.drawable.ic_next_pressed);
                dateDrawable.setBounds(0, 0, UiUtil.dp2px(7), UiUtil.dp2px(10));
                packageDateText.setCompoundDrawables(null, null, dateDrawable, null);

                packageNameText.setOnClickListener(this);
                packageDateText.setOnClickListener(this);
                packageMinusButton.setOnClickListener(this);
                packagePlusButton.setOnClickListener(this);
                productLayout.addView(packageLayout);
            }
        } else {
            if (skuLayout == null) {
                productImage = (ImageView) findViewById(R.id.img_product);
                productNameText = (TextView) findViewById(R.id.text_product_name);
                ticketsLayout = (LinearLayout) findViewById(R.id.layout_tickets);
                skuLayout = (AutoLineBreakLayout) findViewById(R.id.layout_product_sku);
                shippingFeeLayout = (LinearLayout) findViewById(R.id.ll_shipping_fee);
                // In multi-ticket mode tv_modify reopens the spec dialog through openSkuPicker.
                findViewById(R.id.tv_modify).setOnClickListener(this);
            }
        }
    }

    /**
     * Runs on every reload. It shows or hides sections by login state and product flags, then
     * fills either the package row or the ticket list. initLayout must run first because every
     * later step uses the views it finds.
     */
    private void bindProductData() {
        initLayout();
        // The coupon row and both of its dividers follow the login state together.
        if (loginManager.isLoggedIn()) {
            couponLayout.setVisibility(View.VISIBLE);
            couponTopDivider.setVisibility(View.VISIBLE);
            couponBottomDivider.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.GONE);
            couponTopDivider.setVisibility(View.GONE);
            couponBottomDivider.setVisibility(View.GONE);
        }


        // 只在首次绑定时填入；换套餐、日期或规格后重新绑定时保留已填写的联系人和手机号
        if (orderForm.mobile == null) {
            // After this block orderForm.mobile is never null again: status 0 keeps a non-empty
            // number, and status 2 in refreshMobileStatus sets it to "", so this block runs only
            // on the first bind.
            String person = PreferenceStore.getString(this, "order_person");
            if (!TextUtils.isEmpty(person)) {
                orderForm.consignee = person;
                nickEdit.setText(orderForm.consignee);
            }

            // A user with no on-file mobile starts in status 2 (type a number, get a code); one
            // with a mobile starts in status 0 (number locked and treated as verified).
            String mobile = loginManager.getUser().mobile;
            orderForm.mobile = mobile;
            if (TextUtils.isEmpty(mobile)) {
                orderForm.moblieStatus = 2;
            } else {
                orderForm.moblieStatus = 0;
            }
            refreshMobileStatus();
        }

        // The identity row shows for any nonzero is_need_identity, but validateOrder requires a
        // value only when it is 2.
        if (product.is_need_identity == 0) {
            identityLayout.setVisibility(View.GONE);
        } else {
            identityLayout.setVisibility(View.VISIBLE);
        }

        // The address row is hidden only when is_virtual is 1; validateOrder requires an address
        // when is_virtual is 0.
        if (product.is_virtual == 1) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        imageLoader.display(productImage, product.thumb, R.drawable.ic_default_small, R.drawable.ic_default_small);
        productNameText.setText(product.name);

        if (product.join_status == 3) {
            bindPackageView();
        } else {
            bindTicketList();
        }

    }

    /**
     * Shows the first ticket as the package and resets its quantity to 1 on every bind, so
     * choosing a new date or package restarts the count. calendarId comes from this ticket and
     * fillOrderForm later copies it into the form.
     */
    private void bindPackageView() {
        if (tickets != null && tickets.size() > 0) {
            final OrderCreatedForm.Ticket ticket = tickets.get(0);
            packageNameText.setText(ticket.name);
            packageDateText.setText(ticket.date);
            packagePriceText.setText(ticket.order_price_str);
            packageNumText.setText("1");
            ticket.num = 1;
            calendarId = ticket.p_ticket_calendar_id;
            // With min 1 and num 1 the minus button is disabled; plus is also disabled when stock
            // is 1, and with stock 0 the count clamps to 0.
            updateTicketControls(packageMinusButton, packagePlusButton, packageNumText, 1, 1, ticket);

            updateTotal(ticket);
        }


        // Earlier shipping-fee rows are found by their tag and removed before a fresh one is
        // added, so rebinding doesn't stack fee rows.
        if (product.is_virtual != 1) {
            if (packageLayout != null) {
                for (int i = 0; i < packageLayout.getChildCount(); i++) {
                    View view = packageLayout.getChildAt(i);
                    String tag = (String) view.getTag();
                    if ("view_shipping_fee".equals(tag)) {
                        packageLayout.removeView(view);
                    }
                }

                View shippingFeeView = inflater.inflate(R.layout.item_package_shipping_fee, null);
                TextView shippingFeeText = (TextView) shippingFeeView.findViewById(R.id.text_ticket_name);
                // The label is "运费", two spaces, "¥" and the formatted shipping fee.
                shippingFeeText.setText("运费" + "  ¥" + TextUtil.formatPrice(product.shipping_fee));
                shippingFeeView.setTag("view_shipping_fee");
                packageLayout.addView(shippingFeeView);

            }
        } else {
            // For a virtual product no fee row is added, and only the divider line is hidden.
            shippingFeeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the ticket list from scratch. Each ticket adds price × num to subtotal and one row,
     * e.g. 50 × 2 and 30 × 1 give a subtotal of 130. The shipping row, the total and one tag per
     * spec item follow.
     */
    private void bindTicketList() {
        subtotal = 0;
        ticketsLayout.removeAllViews();

        if (tickets != null) {
            int size = tickets.size();
            for (int i = 0; i < size; i++) {
                OrderCreatedForm.Ticket ticket = tickets.get(i);
                subtotal += ticket.price * ticket.num;

                View temp = inflater.inflate(R.layout.item_order_product, null);
                TextView nameText = (TextView) temp.findViewById(R.id.text_ticket_name);
                TextView priceText = (TextView) temp.findViewById(R.id.text_ticket_price);
                nameText.setText(ticket.name);
                priceText.setText("¥" + TextUtil.formatPrice(ticket.price) + "  X" + ticket.num);
                ticketsLayout.addView(temp);
            }

            // 只有多套餐形式且非虚拟商品才显示运费。
            shippingFeeLayout.setVisibility(product.is_virtual == 1 ? View.GONE : View.VISIBLE);
            TextView shipping = (TextView) shippingFeeLayout.findViewById(R.id.tv_mul_shipping_fee);
            shipping.setText("¥" + TextUtil.formatPrice(product.shipping_fee));
        }
        // Set even when tickets is null; the total then uses a subtotal of 0.
        totalPriceText.setText(buildPriceText());

        skuLayout.removeAllViews();
        if (skuItems != null) {
            int size = skuItems.size();
            for (int i = 0; i < size; i++) {
                ProductDetail.Tickets.SkuGroup.SkuItem item = skuItems.get(i);

                View temp = inflater.inflate(R.layout.item_sku_tag, null);
                ((TextView) temp.findViewById(R.id.tv_tag)).setText(item.name);
                skuLayout.addView(temp);
            }
        }
    }

    /**
     * Reads the current quantity from the shown text rather than from ticket.num.
     * updateTicketControls applies num − 1 and writes it to both the text and the ticket; the
     * total is then refreshed and any coupon cleared, since the price it was chosen for has
     * changed.
     */
    private void decreasePackageNum() {
        int num = Integer.parseInt(packageNumText.getText().toString());
        if (tickets != null && tickets.size() > 0) {
            OrderCreatedForm.Ticket ticket = tickets.get(0);
            ticket.num = num;
            updateTicketControls(packageMinusButton, packagePlusButton, packageNumText, 1, num - 1, ticket);
            updateTotal(ticket);
            resetCoupon();
        }
    }

    /**
     * Clears the coupon name, id and rebate together, so the shown total and the coupon sent with
     * the order stay in step.
     */
    private void resetCoupon() {
        couponNameText.setText("");
        orderForm.user_coupon_id = null;
        couponRebate = 0;
    }

    /**
     * Same flow as decreasePackageNum with num + 1; at the stock limit updateTicketControls clamps
     * it, e.g. stock 3 and shown 3 stays 3 with plus disabled.
     */
    private void increasePackageNum() {
        int num = Integer.parseInt(packageNumText.getText().toString());
        if (tickets != null && tickets.size() > 0) {
            OrderCreatedForm.Ticket ticket = tickets.get(0);
            ticket.num = num;
            updateTicketControls(packageMinusButton, packagePlusButton, packageNumText, 1, num + 1, ticket);
            updateTotal(ticket);
            resetCoupon();
        }
    }

    /**
     * 打开日期选择器。
     */
    private void openDatePicker() {
        // Only the first ticket's id is sent; the picker's result returns with request code 1101
        // and is reloaded through loadProductFromIntent.
        if (tickets != null && tickets.size() > 0) {
            OrderCreatedForm.Ticket ticket = tickets.get(0);

            Intent intent = new Intent(this, SelectDateActivity.class);
            intent.putExtra("product", product);
            intent.putExtra("item_id", product.id);
            intent.putExtra("ticket_id", ticket.tid);
            startActivityForResult(intent, 1101);
        }
    }

    /**
     * Opens the SKU dialog with only the product as input, through showSkuDialog(false); no result
     * callback is set here.
     */
    private void openTicketPicker() {
        dismissDialog(skuDialog);

        ProductSkuDialog productSkuDialog = new ProductSkuDialog(this, 1, skuMatcher);
        Intent intent = new Intent();
        intent.putExtra("product", product);
        productSkuDialog.loadFromIntent(intent);
        skuDialog = productSkuDialog.showSkuDialog(false);
    }

    /**
     * Passes the last selection when there is one, otherwise the current tickets, so the dialog
     * opens with the present choice; its result returns through onResult.
     */
    private void openSkuPicker() {
        dismissDialog(skuDialog);

        // 创建对话框。
        ProductSkuDialog productSkuDialog = new ProductSkuDialog(this, 1, skuMatcher);
        productSkuDialog.setResultCallback(this);

        Intent intent = new Intent();
        intent.putExtra("product", product);
        if (selectedSkus != null) {
            intent.putExtra("skuitem_selected_list", selectedSkus);
            intent.putExtra("skuitem_selected_map", selectedSkuMap);
        } else {
            intent.putExtra("ticket_list", tickets);
        }
        productSkuDialog.loadFromIntent(intent);
        skuDialog = productSkuDialog.showSkuDialog(true);
    }

    /**
     * 请求短信验证码。
     */
    private void requestVerifyCode() {
        // The button's action depends on status: in 0 it means "change number" and switches to 2,
        // clearing the field; in 2 or 3 it sends a code if the field holds a valid mobile. In
        // status 1 it does nothing.
        if (orderForm.moblieStatus == 0) {
            Tracker.trackClick(this, "TrackingOrder_ModifyTel");
            orderForm.moblieStatus = 2;
            refreshMobileStatus();
        } else if (orderForm.moblieStatus == 2
                || orderForm.moblieStatus == 3) {
            if (TextUtil.isMobileNumber(phoneEdit.getText().toString())) {
                Tracker.trackClick(this, "TrackingOrder_GetCode");
                orderService.sendVerifyCode(phoneEdit.getText().toString(), new OrderConfirmSmsCallback(this));
            } else {
                UiUtil.showToast(this, "请输入正确的手机号码！");
            }
        }
    }

    /**
     * Applies the UI for orderForm.moblieStatus: 0 is a locked on-file number with the check icon,
     * 1 a 60-second countdown with the code field shown, 2 an empty editable number, and 3 an
     * ended countdown that allows a retry.
     */
    final void refreshMobileStatus() {
        switch (orderForm.moblieStatus) {
            case 2: {
                verifyCodeButton.setText("获取验证码");
                verifyCodeButton.setEnabled(true);
                verifyCodeButton.setBackgroundResource(R.drawable.shape_btn_yellow);
                verifyCodeButton.setTextColor(getResources().getColor(R.color.c_text_main_4));
                phoneEdit.setEnabled(true);
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                // Entering status 2 discards the old number from both the field and the form;
                // fillOrderForm reads the new one from the field at submit time.
                orderForm.mobile = "";

                verifyCodeLayout.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                phoneVerifiedIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 0: {
                verifyCodeButton.setText("修改手机号码");
                verifyCodeButton.setEnabled(true);
                verifyCodeButton.setBackgroundResource(R.drawable.shape_btn_white_c);
                verifyCodeButton.setTextColor(getResources().getColor(R.color.c_text_main_1));

                phoneEdit.setEnabled(false);
                phoneEdit.setText(orderForm.mobile);
                verifyCodeLayout.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                phoneVerifiedIcon.setVisibility(View.VISIBLE);

                break;
            }
            case 1: {
                verifyCodeButton.setText("获取中(60)");
                verifyCodeButton.setEnabled(false);
                verifyCodeButton.setBackgroundResource(R.drawable.shape_btn_yellow);
                verifyCodeButton.setTextColor(getResources().getColor(R.color.c_text_main_4));

                verifyCodeLayout.setVisibility(View.VISIBLE);
                verifyCodeEdit.setText("");
                verifyCodeEdit.requestFocus();

                // 开始计算时间。
                countDownTimer = new CountDownTimer(60000L, 1000L) {

                    // Ticks once a second for 60 s; the label shows whole seconds left by integer
                    // division, e.g. 59 400 ms shows 59.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        verifyCodeButton.setText("获取中(" + (millisUntilFinished / 1000) + ")");
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends the status becomes 3, re-enabling the button as
                        // "重新获取" so another code can be requested.
                        orderForm.moblieStatus = 3;
                        refreshMobileStatus();
                    }
                };
                countDownTimer.start();

                phoneVerifiedIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                verifyCodeButton.setText("重新获取");
                verifyCodeButton.setEnabled(true);
                verifyCodeButton.setBackgroundResource(R.drawable.shape_btn_yellow);
                verifyCodeButton.setTextColor(getResources().getColor(R.color.c_text_main_4));
                phoneEdit.setEnabled(true);
                verifyCodeEdit.requestFocus();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                phoneVerifiedIcon.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Copies the field text into orderForm. It must run before validateOrder, which reads only the
     * form. The contact name goes to preferences as soon as it is non-empty, even if validation
     * then fails, and bindProductData reads it back for the next order.
     */
    private void fillOrderForm() {
        orderForm.mobile = phoneEdit.getText().toString();
        orderForm.address = addressEdit.getText().toString();
        orderForm.productId = product.id;
        orderForm.consignee = nickEdit.getText().toString();
        orderForm.certificate = identityEdit.getText().toString();
        orderForm.tickets = tickets;
        orderForm.vcode = verifyCodeEdit.getText().toString();
        // A blank calendarId leaves any earlier ticket_calendar_id in the form unchanged; only
        // package mode sets calendarId.
        if (!TextUtils.isEmpty(calendarId)) {
            orderForm.ticket_calendar_id = calendarId;
        }

        if (!TextUtils.isEmpty(orderForm.consignee)) {
            PreferenceStore.putString(this, "order_person", orderForm.consignee);
        }
    }

    /**
     * 校验订单的合法性。
     */
    private boolean validateOrder() {
        // Checks run in a fixed order and stop at the first failure with a single toast. A code is
        // required only when status isn't 0, that is, when the number isn't the one already on
        // file.
        if (TextUtils.isEmpty(orderForm.consignee)) {
            UiUtil.showToast(this, "哎呀，姓名忘记填了");
            return false;
        }

        if (!TextUtil.isMobileNumber(orderForm.mobile)) {
            UiUtil.showToast(this, "可不能没手机啊，好玩菌会联系不上您啊");
            return false;
        }

        if (orderForm.moblieStatus != 0
                && TextUtils.isEmpty(orderForm.vcode)) {
            UiUtil.showToast(this, "点快了吧？还没拿验证码呢");
            return false;
        }

        if (product.is_need_identity == 2 && TextUtils.isEmpty(orderForm.certificate)) {
            UiUtil.showToast(this, "亲，身份证号码是要填的");
            return false;
        }

        // IdCardValidator returns an error message, empty when the ID passes. It runs even when no
        // ID is required, but its result counts only when is_need_identity is 2.
        String identityStatus = IdCardValidator.validate(orderForm.certificate);
        if (product.is_need_identity == 2 && !TextUtils.isEmpty(identityStatus)) {
            UiUtil.showToast(this, identityStatus);
            return false;
        }

        if (product.is_virtual == 0 && TextUtils.isEmpty(orderForm.address)) {
            UiUtil.showToast(this, "亲，地址是要填的");
            return false;
        }


        return true;
    }

    /**
     * The click is tracked before validation, so failed attempts are counted too; the server reply
     * is handled by OrderConfirmSubmitCallback.
     */
    private void submitOrder() {
        Tracker.trackClick(OrderConfirmActivity.this, "TrackingOrder_OK");
        fillOrderForm();
        if (!validateOrder()) {
            return;
        }

        orderService.submitOrder(orderForm, new OrderConfirmSubmitCallback(this));
    }

    /**
     * The coupon can't push the goods below zero, but shipping is still charged. Non-virtual with
     * subtotal 100, shipping 10 and rebate 30 gives 80, while a rebate of 120 gives 10 (shipping
     * only). Virtual products ignore shipping, so any rebate at or above the subtotal gives 0.
     */
    private String buildPriceText() {
        String price = "";
        if (product.is_virtual == 1) {
            if (couponRebate >= subtotal) {
                price = "¥" + TextUtil.formatPrice(0.0);
            } else {
                price = "¥" + TextUtil.formatPrice(subtotal - couponRebate);
            }
        } else {
            if (couponRebate >= subtotal) {
                price = "¥" + TextUtil.formatPrice(product.shipping_fee);
            } else {
                price = "¥" + TextUtil.formatPrice(subtotal + product.shipping_fee - couponRebate);
            }
        }
        return price;
    }

    /**
     * Package mode has one ticket, so the subtotal is just its price × num, e.g. 88 × 3 = 264,
     * before shipping and coupon.
     */
    private void updateTotal(OrderCreatedForm.Ticket ticket) {
        subtotal = 0;
        subtotal = ticket.price * ticket.num;
        totalPriceText.setText(buildPriceText());
    }

    /**
     * 主要是控制增加与减少按钮是否启用。
     *
     * @param ticket 套餐。
     * @param min    最小数量。
     * @param num    当前数量。
     * @param plus   添加按钮。
     * @param minus  减少按钮。
     * @param numTxt 数量文本。
     */
    private void updateTicketControls(View minus, View plus, TextView numTxt, int min, int num, OrderCreatedForm.Ticket ticket) {
        // Stock caps the quantity: stock 5 with num 6 becomes 5 and disables plus, while stock 0
        // forces 0 and disables both buttons. min only enables or disables the minus button and
        // never raises num. The text and ticket.num get the clamped value.
        int total = ticket.stock;
        if (total == 0) {
            plus.setEnabled(false);
            minus.setEnabled(false);
        }

        if (num >= total) {
            num = total;
        }

        if (total >= num) {
            plus.setEnabled(true);
            numTxt.setText(num + "");
            ticket.num = num;
            if (total == num) {
                plus.setEnabled(false);
            }
        }

        if (num > min) {
            minus.setEnabled(true);
        } else {
            minus.setEnabled(false);
        }
    }

    /**
     * Closes the current SKU popup if it is showing.
     */
    private void dismissDialog(PopupDialog dialog) {
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored, so backing out of the coupon list keeps the current
        // coupon.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 0 is the coupon list started from onClick; a missing or null coupon in the
        // result clears the coupon, and the total is recomputed either way.
        if (requestCode == 0) {
            if (intent != null) {
                CouponResponse.Coupon coupon = (CouponResponse.Coupon) intent.getSerializableExtra("data");
                if (coupon != null) {
                    couponNameText.setText(coupon.name);
                    orderForm.user_coupon_id = coupon.user_coupon_id;
                    couponRebate = coupon.rebate_price;
                } else {
                    resetCoupon();
                }
            } else {
                resetCoupon();
            }
            totalPriceText.setText(buildPriceText());
        } else if (requestCode == 1100) {
            // Results for 1100 and 1101 (the date picker) reload the same way: the product stays,
            // while tickets and selections come from the returned extras.
            dismissDialog(skuDialog);
            loadProductFromIntent(intent);
        } else if (requestCode == 1101) {
            dismissDialog(skuDialog);
            loadProductFromIntent(intent);
        }
    }

    /**
     * Only finds the fixed views and wires listeners; the views that depend on the product are
     * found later in initLayout.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_confirm);
        titleBar.setMiddleText("确认订单");

        nickEdit = (EditText) findViewById(R.id.edit_nick);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        addressLayout = findViewById(R.id.layout_edit_address);
        identityEdit = (EditText) findViewById(R.id.edit_identity);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_order_agree);
        verifyCodeLayout = findViewById(R.id.layout_verify_code);
        identityLayout = findViewById(R.id.layout_identity);
        phoneVerifiedIcon = (ImageView) findViewById(R.id.iv_phone_verify_right);

        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        privacyText = (TextView) findViewById(R.id.tv_pay_privacy);
        couponLayout = findViewById(R.id.layout_coupon);
        couponTopDivider = findViewById(R.id.di_coupon_top);
        couponBottomDivider = findViewById(R.id.di_coupon_bottom);
        couponNameText = (TextView) findViewById(R.id.tv_coupon_name);

        confirmButton = (TextView) findViewById(R.id.btn_order_confirm);
        verifyCodeButton = (Button) findViewById(R.id.btn_get_verifycode);
        UiUtil.setTouchFeedback(confirmButton);
        UiUtil.setTouchFeedback(verifyCodeButton);

        confirmButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        // The confirm button's enabled state follows the agreement checkbox.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                confirmButton.setEnabled(checked);
            }
        });
    }

    /**
     * Creates the helpers before loadProductFromIntent, because the first bind uses orderForm,
     * skuMatcher, loginManager and imageLoader.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        imageLoader = new ImageLoader(this);
        loginManager = UserApi.getInstance();
        orderService = new OrderApi();
        orderForm = new OrderCreatedForm();
        skuMatcher = new SkuMatcher();
        loadProductFromIntent(getIntent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verifycode:
                requestVerifyCode();
                break;

            // The coupon list gets the pre-shipping total of all tickets as "price", e.g. 50 × 2 +
            // 30 × 1 sends 130; the pick returns with request code 0.
            case R.id.layout_coupon:
                if (product != null) {
                    double price = 0;
                    if (tickets != null) {
                        int size = tickets.size();
                        for (int i = 0; i < size; i++) {
                            OrderCreatedForm.Ticket ticket = tickets.get(i);
                            price += ticket.price * ticket.num;
                        }
                    }
                    startActivityForResult(new Intent(this, CouponListActivity.class).setAction(Intent.ACTION_PICK)
                            .putExtra("product_id", product.id).putExtra("price", price), 0);
                }
                break;

            case R.id.tv_pay_privacy:
                Tracker.trackClick(this, "TrackingOrder_AgreeTerm");
                WebViewActivity.start(this, BaseApp.getInstance().webBaseUrl + "/user/default/payPrivacy", "", false, true);
                break;

            case R.id.btn_order_confirm:
                submitOrder();
                break;

            case R.id.tv_modify:
                openSkuPicker();
                break;

            case R.id.tv_package_date:
                openDatePicker();
                break;

            case R.id.tv_package_name:
                openTicketPicker();
                break;

            case R.id.iv_package_minus:
                decreasePackageNum();
                break;

            case R.id.iv_package_plus:
                increasePackageNum();
                break;
        }
    }

    /**
     * Cancels the countdown so its onFinish doesn't update views after destruction, and closes any
     * open SKU popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismissDialog(skuDialog);
    }

    /**
     * Called by the SKU dialog with its selection; handled like a returned picker result.
     */
    @Override
    public void onResult(Intent data) {
        dismissDialog(skuDialog);
        loadProductFromIntent(data);
    }


    /**
     * Clears the coupon first because any reload can change prices. The product is read only while
     * still null, so later Intents need not carry it. All four list extras are replaced every time
     * and become null when absent, and without a product the activity finishes.
     */
    protected void loadProductFromIntent(Intent intent) {
        resetCoupon();
        if (product == null) {
            product = (ProductDetail) intent.getSerializableExtra("product");
        }
        tickets = (ArrayList<OrderCreatedForm.Ticket>) intent.getSerializableExtra("ticket_list");
        skuItems = (ArrayList<ProductDetail.Tickets.SkuGroup.SkuItem>) intent.getSerializableExtra("skuitem_list");
        selectedSkus = (ArrayList<ProductDetail.Tickets.Sku>) intent.getSerializableExtra("skuitem_selected_list");
        selectedSkuMap = (HashMap<String, ProductDetail.Tickets.SkuGroup.SkuItem>) intent.getSerializableExtra("skuitem_selected_map");
        if (product == null) {
            finish();
        } else {
            // 本页的规格弹窗按本商品的sku列表匹配
            skuMatcher.clear();
            // The matcher is cleared before refilling so lists from an earlier load don't pile up;
            // missing tickets or sku_list leave it empty.
            if (product.tickets != null && product.tickets.sku_list != null) {
                skuMatcher.addSkuList(product.tickets.sku_list);
            }
            bindProductData();
        }
    }


}
