package com.prinodor.haowan.order;

import static com.prinodor.haowan.order.Screens.bookSingleTicket;
import static com.prinodor.haowan.order.Screens.next;
import static com.prinodor.haowan.order.Screens.open;
import static com.prinodor.haowan.order.Screens.started;
import static com.prinodor.haowan.order.Screens.text;
import static com.prinodor.haowan.order.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.alipay.sdk.app.PayTask;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.server.AccountEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.HomeActivity;
import com.prinodor.haowan.ui.OrderPayActivity;
import com.prinodor.haowan.ui.PayResultActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Paying an order (O9) and the result screen (O10). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHost.start();
        TestHost.login();
    }

    @After
    public void tearDown() {
        WXAPIFactory.setWXAppInstalled(false);
        PayTask.setUserPays(false);
        server.stop();
    }

    /** The pay screen of a new unpaid order, loaded. */
    private static OrderPayActivity payScreen() {
        OrderPayActivity pay = open(OrderPayActivity.class, bookSingleTicket());
        TestHost.await(() -> text(pay, R.id.tv_order_name).startsWith("订单号："));
        return pay;
    }

    @Test
    public void o9WeChatPayReportsBackThroughTheEntryActivity() {
        OrderPayActivity pay = payScreen();
        String orderId = pay.getIntent().getStringExtra("order_id");
        assertEquals("¥ 88.00", text(pay, R.id.tv_order_price));
        pay.findViewById(R.id.row_weixinpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        TestHost.await(() -> server.calls("/order/default/AppPayUrl").size() == 1);
        TestHost.await(() -> BaseApp.getInstance().getString(R.string.no_weixin).equals(toast()));
        assertEquals("2", server.calls("/order/default/AppPayUrl").get(0).param("pay_type"));

        WXAPIFactory.setWXAppInstalled(true);
        pay.findViewById(R.id.btn_pay).performClick();
        TestHost.await(() -> server.calls("/order/default/AppPayUrl").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        AccountEndpoints.paid(server, orderId);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent().putExtras(answer));
        assertTrue(entry.isFinishing());
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertEquals(server.url() + "/order/default/payResult?order_id=" + orderId,
                started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void alipayLeftUnpaidKeepsTheOrderUnpaid() {
        OrderPayActivity pay = payScreen();
        String orderId = pay.getIntent().getStringExtra("order_id");
        pay.findViewById(R.id.row_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        TestHost.await(() -> "支付取消".equals(toast()));
        assertEquals("1", server.calls("/order/default/AppPayUrl").get(0).param("pay_type"));
        assertFalse(pay.isFinishing());
        assertEquals(1, AccountEndpoints.order(server, orderId).getIntValue("status"));
        assertEquals(0, AccountEndpoints.order(server, orderId).getIntValue("pay_status"));
    }

    @Test
    public void o10PointsPayTheWholeOrderThenTheResultGoesHome() {
        OrderPayActivity pay = payScreen();
        String orderId = pay.getIntent().getStringExtra("order_id");
        ((CompoundButton) pay.findViewById(R.id.switch_use_point)).setChecked(true);
        assertEquals("¥ 0.00", text(pay, R.id.tv_order_price));
        pay.findViewById(R.id.btn_pay).performClick();
        TestHost.await(pay::isFinishing);
        assertEquals(3, AccountEndpoints.order(server, orderId).getIntValue("status"));
        assertEquals("32", server.user("1001").getString("score"));

        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.tv_message));
        result.findViewById(R.id.btn_back_home).performClick();
        Intent home = started(HomeActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, home.getIntExtra("tab_index", -1));
    }

    @Test
    public void orderPastItsPayTimeCannotBePaid() {
        Intent intent = bookSingleTicket();
        AccountEndpoints.order(server, intent.getStringExtra("order_id"))
                .put("create_ms", System.currentTimeMillis() - 31 * 60 * 1000L);
        OrderPayActivity pay = open(OrderPayActivity.class, intent);
        TestHost.await(() -> text(pay, R.id.tv_order_name).startsWith("订单号："));
        assertEquals("已取消", text(pay, R.id.tv_order_left_time));
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
    }
}
