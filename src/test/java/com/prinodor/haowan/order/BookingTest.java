package com.prinodor.haowan.order;

import static com.prinodor.haowan.order.Screens.buy;
import static com.prinodor.haowan.order.Screens.find;
import static com.prinodor.haowan.order.Screens.next;
import static com.prinodor.haowan.order.Screens.open;
import static com.prinodor.haowan.order.Screens.product;
import static com.prinodor.haowan.order.Screens.row;
import static com.prinodor.haowan.order.Screens.started;
import static com.prinodor.haowan.order.Screens.text;
import static com.prinodor.haowan.order.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.OrderCreatedForm;
import com.prinodor.haowan.server.AccountEndpoints;
import com.prinodor.haowan.server.CatalogEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.CouponListActivity;
import com.prinodor.haowan.ui.OrderConfirmActivity;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.SelectDateActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.ui.widget.calendarlist.DayPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Booking: the buy sheet, the date calendar and the order confirm screen (O1–O8, H7). */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<OrderCreatedForm.Ticket> tickets(Intent intent) {
        return (ArrayList<OrderCreatedForm.Ticket>) intent.getSerializableExtra("ticket_list");
    }

    /** The first bookable day's cell in the price calendar (days from today; Mondays are closed). */
    private static View firstOpenDay(SelectDateActivity select, int skip) {
        DayPickerView picker = (DayPickerView) select.findViewById(R.id.pickerView);
        TestHost.await(() -> picker.getAdapter() != null && picker.getAdapter().getCount() > 0);
        for (int m = 0; m < picker.getAdapter().getCount(); m++) {
            View month = row(picker, m);
            for (int d = 1; d <= 31; d++) {
                View cell = find(month, d + "\n¥");
                if (cell != null && skip-- == 0) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no open day");
    }

    /** The day of the first bookable day, as yyyy-MM-dd. */
    private static String firstOpenDate() {
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** Detail of the package item 2005, its sheet, the first package's button: the date screen. */
    private static SelectDateActivity pickPackage(ProductDetailActivity detail) {
        Dialog sheet = buy(detail);
        ListView packages = (ListView) sheet.findViewById(R.id.lv_packages);
        assertEquals("已售罄", text(packages.getChildAt(1), R.id.tv_soldout));
        packages.getChildAt(0).findViewById(R.id.bt_order).performClick();
        return next(SelectDateActivity.class);
    }

    @Test
    public void o1SkuSheetPicksASpecAndTicketsThenOpensConfirm() {
        ProductDetailActivity detail = product("2001");
        product("2002"); // another product page opened meanwhile keeps its skus to itself
        Dialog sheet = buy(detail);
        sheet.findViewById(R.id.sku_confirm).performClick();
        assertEquals("亲，先选个规格", toast());
        find(sheet.findViewById(R.id.sku_auto_ll), "").performClick();
        sheet.findViewById(R.id.sku_confirm).performClick();
        assertEquals("至少得买1张票才能下单", toast());

        Screens.layout(sheet.getWindow().getDecorView());
        ListView skus = (ListView) sheet.findViewById(R.id.sku_listview);
        assertEquals("成人票", text(skus.getChildAt(0), R.id.ske_ticket_title));
        skus.getChildAt(0).findViewById(R.id.ske_ticket_plus).performClick();
        skus.getChildAt(0).findViewById(R.id.ske_ticket_plus).performClick();
        skus.getChildAt(1).findViewById(R.id.ske_ticket_plus).performClick();
        assertEquals("¥150.00", text(sheet.getWindow().getDecorView(), R.id.sku_total_price));
        sheet.findViewById(R.id.sku_confirm).performClick();

        Intent confirm = started(OrderConfirmActivity.class);
        assertEquals("2001-d1-t1", tickets(confirm).get(0).tid);
        assertEquals(2, tickets(confirm).get(0).num);
        assertEquals("儿童票", tickets(confirm).get(1).name);
        OrderConfirmActivity screen = open(OrderConfirmActivity.class, confirm);
        assertEquals("¥150.00", text(screen, R.id.tv_total_price));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.layout_tickets)).getChildCount());
    }

    @Test
    public void o1SkuSheetOfTicketsWithoutSpecGroupsOpensAndAsksForASpec() {
        CatalogEndpoints.item(server, "2002").getJSONObject("tickets").put("sku_group", new JSONArray());
        Dialog sheet = buy(product("2002"));
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.sku_confirm).performClick();
        assertEquals("亲，先选个规格", toast());
    }

    @Test
    public void o2SingleTicketSheetCountsWithinStock() {
        Dialog sheet = buy(product("2010"));
        assertEquals("单人攀岩", text(sheet.getWindow().getDecorView(), R.id.sku_title));
        assertEquals("¥88.00", text(sheet.getWindow().getDecorView(), R.id.tv_total_price));
        sheet.findViewById(R.id.ske_ticket_plus).performClick();
        assertEquals("¥176.00", text(sheet.getWindow().getDecorView(), R.id.tv_total_price));
        sheet.findViewById(R.id.sku_confirm).performClick();
        assertEquals(2, tickets(started(OrderConfirmActivity.class)).get(0).num);

        CatalogEndpoints.item(server, "2010").getJSONObject("ticket").put("stock_num", 0);
        Dialog soldOut = buy(product("2010"));
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ske_soldout).getVisibility());
        assertEquals("0", text(soldOut.getWindow().getDecorView(), R.id.ske_ticket_num));
        soldOut.findViewById(R.id.sku_confirm).performClick();
        assertEquals("至少得买1张票才能下单", toast());
    }

    @Test
    public void o3PackageDateOpensConfirmAndH7ClosesTheSheet() {
        ProductDetailActivity detail = product("2005");
        SelectDateActivity select = pickPackage(detail);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View day = firstOpenDay(select, 0);
        assertEquals("2005-p1", server.calls("/item/itemCalendar/getPackageCalendar").get(0).param("ticket_id"));
        day.performClick();
        assertTrue(sheet.isShowing());
        TestHost.await(() -> !sheet.isShowing());

        Intent confirm = started(OrderConfirmActivity.class);
        OrderCreatedForm.Ticket ticket = tickets(confirm).get(0);
        assertEquals("一大一小夜宿套餐", ticket.name);
        assertEquals(firstOpenDate(), ticket.date);
        assertEquals("2005-p1_" + firstOpenDate().replace("-", ""), ticket.p_ticket_calendar_id);
        assertTrue(select.isFinishing());
        OrderConfirmActivity screen = open(OrderConfirmActivity.class, confirm);
        assertEquals(firstOpenDate(), text(screen, R.id.tv_package_date));
        assertEquals("¥588.00", text(screen, R.id.tv_total_price));
    }

    @Test
    public void o4ChangedMobileGetsAnSmsCode() {
        TestHost.login();
        buy(product("2010")).findViewById(R.id.sku_confirm).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        assertEquals("修改手机号码", text(confirm, R.id.btn_get_verifycode));
        assertEquals("13800000000", text(confirm, R.id.edit_phone));
        confirm.findViewById(R.id.btn_get_verifycode).performClick();
        assertEquals("获取验证码", text(confirm, R.id.btn_get_verifycode));
        assertEquals("", text(confirm, R.id.edit_phone));

        ((TextView) confirm.findViewById(R.id.edit_phone)).setText("1390000");
        confirm.findViewById(R.id.btn_get_verifycode).performClick();
        assertEquals("请输入正确的手机号码！", toast());
        assertTrue(server.calls("/order/default/sendverifycode").isEmpty());

        ((TextView) confirm.findViewById(R.id.edit_phone)).setText("13900000001");
        confirm.findViewById(R.id.btn_get_verifycode).performClick();
        TestHost.await(() -> "验证码已发送！".equals(toast()));
        assertTrue(text(confirm, R.id.btn_get_verifycode).startsWith("获取中("));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.layout_verify_code).getVisibility());
        assertTrue(AccountEndpoints.smsCode(server, "13900000001", "order") != null);
    }

    @Test
    public void o4ChangedMobileAndItsCodeStayWhenTheTicketsChange() {
        TestHost.login();
        buy(product("2010")).findViewById(R.id.sku_confirm).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        confirm.findViewById(R.id.btn_get_verifycode).performClick();
        ((TextView) confirm.findViewById(R.id.edit_phone)).setText("13900000001");
        confirm.findViewById(R.id.btn_get_verifycode).performClick();
        TestHost.await(() -> "验证码已发送！".equals(toast()));

        confirm.findViewById(R.id.tv_modify).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ske_ticket_plus).performClick();
        sheet.findViewById(R.id.sku_confirm).performClick();
        assertEquals("¥176.00", text(confirm, R.id.tv_total_price));
        assertEquals("13900000001", text(confirm, R.id.edit_phone));
        assertTrue(text(confirm, R.id.btn_get_verifycode).startsWith("获取中("));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.layout_verify_code).getVisibility());
    }

    @Test
    public void o5GuestSubmitsAndIsLoggedInAsTheOrdersMobile() {
        buy(product("2010")).findViewById(R.id.sku_confirm).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        assertEquals(View.GONE, confirm.findViewById(R.id.layout_coupon).getVisibility());
        assertEquals("获取验证码", text(confirm, R.id.btn_get_verifycode));
        ((TextView) confirm.findViewById(R.id.edit_nick)).setText("李小花");
        ((TextView) confirm.findViewById(R.id.edit_phone)).setText("13900000002");
        confirm.findViewById(R.id.btn_get_verifycode).performClick();
        TestHost.await(() -> AccountEndpoints.smsCode(server, "13900000002", "order") != null
                && confirm.findViewById(R.id.layout_verify_code).getVisibility() == View.VISIBLE);
        ((TextView) confirm.findViewById(R.id.edit_verify_code)).setText(AccountEndpoints.smsCode(server, "13900000002", "order"));
        confirm.findViewById(R.id.btn_order_confirm).performClick();
        TestHost.await(confirm::isFinishing);

        String orderId = started(com.prinodor.haowan.ui.OrderPayActivity.class).getStringExtra("order_id");
        assertEquals("13900000002", UserApi.getInstance().getUser().mobile);
        assertEquals(1, AccountEndpoints.order(server, orderId).getIntValue("status"));
        assertEquals("李小花", AccountEndpoints.order(server, orderId).getString("receiver"));
        assertEquals(19, CatalogEndpoints.item(server, "2010").getJSONObject("ticket").getIntValue("stock_num"));
    }

    @Test
    public void submitChecksNameMobileCodeIdCardAndAgreement() {
        SelectDateActivity select = pickPackage(product("2005"));
        firstOpenDay(select, 0).performClick();
        TestHost.await(select::isFinishing);
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        View submit = confirm.findViewById(R.id.btn_order_confirm);
        submit.performClick();
        assertEquals("哎呀，姓名忘记填了", toast());
        ((TextView) confirm.findViewById(R.id.edit_nick)).setText("王小明");
        ((TextView) confirm.findViewById(R.id.edit_phone)).setText("12345");
        submit.performClick();
        assertEquals("可不能没手机啊，好玩菌会联系不上您啊", toast());
        ((TextView) confirm.findViewById(R.id.edit_phone)).setText("13900000003");
        submit.performClick();
        assertEquals("点快了吧？还没拿验证码呢", toast());
        ((TextView) confirm.findViewById(R.id.edit_verify_code)).setText("000000");
        submit.performClick();
        assertEquals("亲，身份证号码是要填的", toast());
        ((TextView) confirm.findViewById(R.id.edit_identity)).setText("110105194912310021");
        submit.performClick();
        assertEquals("身份证号码校验位错误", toast());
        assertTrue(server.calls("/order/default/submit").isEmpty());

        ((TextView) confirm.findViewById(R.id.edit_identity)).setText("11010519491231002X");
        submit.performClick();
        TestHost.await(() -> !server.calls("/order/default/submit").isEmpty() && submit.isEnabled());
        assertEquals("验证码错误", toast());
        assertFalse(confirm.isFinishing());

        ((CheckBox) confirm.findViewById(R.id.cb_order_agree)).setChecked(false);
        assertFalse(submit.isEnabled());
    }

    @Test
    public void o6ConfirmChangesTicketsAndPackageDate() {
        CatalogEndpoints.sku(server, "2001-d1-t1").put("stock_num", 1);
        Dialog sheet = buy(product("2001"));
        find(sheet.findViewById(R.id.sku_auto_ll), "").performClick();
        Screens.layout(sheet.getWindow().getDecorView());
        ((ListView) sheet.findViewById(R.id.sku_listview)).getChildAt(0).findViewById(R.id.ske_ticket_plus).performClick();
        sheet.findViewById(R.id.sku_confirm).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        confirm.findViewById(R.id.tv_modify).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.layout(again.getWindow().getDecorView());
        assertEquals("确定", text(again.getWindow().getDecorView(), R.id.sku_confirm));
        ListView skus = (ListView) again.findViewById(R.id.sku_listview);
        assertEquals("1", text(skus.getChildAt(0), R.id.ske_ticket_num));
        assertFalse(skus.getChildAt(0).findViewById(R.id.ske_ticket_plus).isEnabled());
        skus.getChildAt(1).findViewById(R.id.ske_ticket_plus).performClick();
        again.findViewById(R.id.sku_confirm).performClick();
        assertFalse(again.isShowing());
        assertEquals("¥90.00", text(confirm, R.id.tv_total_price));
        assertEquals(2, ((ViewGroup) confirm.findViewById(R.id.layout_tickets)).getChildCount());

        SelectDateActivity select = pickPackage(product("2005"));
        firstOpenDay(select, 0).performClick();
        TestHost.await(select::isFinishing);
        OrderConfirmActivity pkg = next(OrderConfirmActivity.class);
        pkg.findViewById(R.id.iv_package_plus).performClick();
        assertEquals("2", text(pkg, R.id.tv_package_num));
        assertEquals("¥1176.00", text(pkg, R.id.tv_total_price));
        pkg.findViewById(R.id.tv_package_date).performClick();
        ShadowActivity.IntentForResult request = shadowOf(pkg).getNextStartedActivityForResult();
        assertEquals(1101, request.requestCode);
        SelectDateActivity later = open(SelectDateActivity.class, request.intent);
        firstOpenDay(later, 1).performClick();
        TestHost.await(later::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
        String date = tickets(shadowOf(later).getResultIntent()).get(0).date;
        shadowOf(pkg).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(later).getResultIntent());
        assertEquals(date, text(pkg, R.id.tv_package_date));
        assertFalse(date.equals(firstOpenDate()));
        assertEquals("¥588.00", text(pkg, R.id.tv_total_price));
    }

    @Test
    public void o7CouponPickedAndDroppedChangesTheTotal() {
        TestHost.login();
        Dialog sheet = buy(product("2001"));
        find(sheet.findViewById(R.id.sku_auto_ll), "").performClick();
        Screens.layout(sheet.getWindow().getDecorView());
        View plus = ((ListView) sheet.findViewById(R.id.sku_listview)).getChildAt(0).findViewById(R.id.ske_ticket_plus);
        plus.performClick();
        plus.performClick();
        sheet.findViewById(R.id.sku_confirm).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        assertEquals("¥120.00", text(confirm, R.id.tv_total_price));

        confirm.findViewById(R.id.layout_coupon).performClick();
        ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(120.0, request.intent.getDoubleExtra("price", 0), 0);
        CouponListActivity coupons = open(CouponListActivity.class, request.intent);
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("120.00", server.calls("/user/coupon/getOrderCoupons").get(0).param("total_price"));
        list.performItemClick(null, 1, 0);
        shadowOf(confirm).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("满100减10", text(confirm, R.id.tv_coupon_name));
        assertEquals("¥110.00", text(confirm, R.id.tv_total_price));

        confirm.findViewById(R.id.layout_coupon).performClick();
        request = shadowOf(confirm).getNextStartedActivityForResult();
        CouponListActivity again = open(CouponListActivity.class, request.intent);
        again.findViewById(R.id.btn_dis_coupon).performClick();
        assertNull(shadowOf(again).getResultIntent());
        shadowOf(confirm).receiveResult(request.intent, shadowOf(again).getResultCode(), null);
        assertEquals("", text(confirm, R.id.tv_coupon_name));
        assertEquals("¥120.00", text(confirm, R.id.tv_total_price));
    }

    @Test
    public void o8PaymentAgreementOpensInAWebView() {
        buy(product("2010")).findViewById(R.id.sku_confirm).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        confirm.findViewById(R.id.tv_pay_privacy).performClick();
        assertEquals(server.url() + "/user/default/payPrivacy", started(WebViewActivity.class).getStringExtra("url"));
    }
}
