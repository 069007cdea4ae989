package com.prinodor.haowan.order;

import static com.prinodor.haowan.order.Screens.bookSingleTicket;
import static com.prinodor.haowan.order.Screens.find;
import static com.prinodor.haowan.order.Screens.open;
import static com.prinodor.haowan.order.Screens.row;
import static com.prinodor.haowan.order.Screens.started;
import static com.prinodor.haowan.order.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.server.AccountEndpoints;
import com.prinodor.haowan.server.ApiError;
import com.prinodor.haowan.server.CatalogEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.CoinUseListActivity;
import com.prinodor.haowan.ui.CommentInputActivity;
import com.prinodor.haowan.ui.CouponListActivity;
import com.prinodor.haowan.ui.FavoriteActivity;
import com.prinodor.haowan.ui.OrderDetailActivity;
import com.prinodor.haowan.ui.OrderListActivity;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders, order detail and their actions, coupons, cashback and favourites (O11–O19). */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private static final String PAID = "20240601000101";
    private static final String TO_REVIEW = "20240520000102";
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHost.start();
        TestHost.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The order list as Mine's order buttons open it, loaded. */
    private static OrderListActivity orders(int status) {
        OrderListActivity a = open(OrderListActivity.class,
                new Intent(BaseApp.getInstance(), OrderListActivity.class).putExtra("ORDER_STATUS", status));
        TestHost.await(() -> list(a).getAdapter() != null);
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.orderlist_plistview);
    }

    private static ListAdapter rows(Activity a, int listId) {
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(listId)).getAdapter()).getWrappedAdapter();
    }

    /** The list position of the row showing this order. */
    private static int position(OrderListActivity a, String orderId) {
        ListView list = list(a);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (find(row(list, i), orderId) != null) {
                return i;
            }
        }
        throw new AssertionError("no row for " + orderId);
    }

    private static View orderRow(OrderListActivity a, String orderId) {
        return row(list(a), position(a, orderId));
    }

    /** OrderDetail as a list row opens it, loaded. */
    private static OrderDetailActivity detail(String orderId, int payStatus) {
        Intent intent = new Intent(BaseApp.getInstance(), OrderDetailActivity.class).putExtra("order_id", orderId)
                .putExtra("order_pay_status", payStatus).putExtra("need_image", false);
        OrderDetailActivity a = open(OrderDetailActivity.class, intent);
        TestHost.await(() -> text(a, R.id.od_orderid).equals(orderId));
        return a;
    }

    private static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void o11ListsOrdersByStatusAndARowOpensTheDetail() {
        OrderListActivity all = orders(0);
        assertNotNull(find(all.getWindow().getDecorView(), "全部订单"));
        assertEquals("0", server.calls("/order/default/list").get(0).param("order_status"));
        assertEquals(3, rows(all, R.id.orderlist_plistview).getCount());
        View paid = orderRow(all, PAID);
        assertEquals("待使用", text(paid, R.id.order_status));
        assertEquals("上海自然博物馆亲子探索日", text(paid, R.id.p_name));
        assertEquals("¥ 90.00", text(paid, R.id.p_price));
        assertEquals("查看详情", text(paid, R.id.order_left_btn));
        assertEquals("确认收货", text(paid, R.id.order_right_btn));
        View recycled = list(all).getAdapter().getView(position(all, "20240510000103"), orderRow(all, PAID), list(all));
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.order_left_btn).getVisibility());
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.order_right_btn).getVisibility());
        list(all).performItemClick(paid, position(all, PAID), 0);
        Intent detail = started(OrderDetailActivity.class);
        assertEquals(PAID, detail.getStringExtra("order_id"));
        assertEquals(1, detail.getIntExtra("order_pay_status", -1));

        OrderListActivity unpaid = orders(1);
        assertNotNull(find(unpaid.getWindow().getDecorView(), "待付款"));
        assertNotNull(find(unpaid.getWindow().getDecorView(), "暂无订单！"));
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        for (int i = 0; i < 9; i++) {
            JSONObject copy = JSON.parseObject(AccountEndpoints.order(server, PAID).toJSONString());
            copy.put("order_id", "2024060200010" + i);
            server.seed().getJSONArray("orders").add(copy);
        }
        OrderListActivity all = orders(0);
        assertEquals(10, rows(all, R.id.orderlist_plistview).getCount());
        Object first = rows(all, R.id.orderlist_plistview).getItem(0);
        all.onLoadMore(0);
        TestHost.await(() -> rows(all, R.id.orderlist_plistview).getCount() == 12);
        assertEquals("2", server.calls("/order/default/list").get(1).param("page"));
        assertEquals(first, rows(all, R.id.orderlist_plistview).getItem(0));
    }

    @Test
    public void o12CancelFromTheListAndFromTheDetailCancelsTheOrder() {
        String first = bookSingleTicket().getStringExtra("order_id");
        OrderListActivity unpaid = orders(1);
        View row = orderRow(unpaid, first);
        assertEquals("去支付", text(row, R.id.order_right_btn));
        row.findViewById(R.id.order_left_btn).performClick();
        confirmDialog();
        TestHost.await(() -> rows(unpaid, R.id.orderlist_plistview).getCount() == 0);
        assertEquals(4, AccountEndpoints.order(server, first).getIntValue("status"));
        assertEquals(20, CatalogEndpoints.item(server, "2010").getJSONObject("ticket").getIntValue("stock_num"));

        String second = bookSingleTicket().getStringExtra("order_id");
        OrderDetailActivity detail = detail(second, 0);
        assertTrue(text(detail, R.id.od_countdown).startsWith("剩余支付时间:"));
        assertEquals("取消订单", text(detail, R.id.od_leftbt));
        detail.findViewById(R.id.od_leftbt).performClick();
        confirmDialog();
        TestHost.await(() -> "已取消".equals(text(detail, R.id.od_orderstatus)));
        assertEquals(4, AccountEndpoints.order(server, second).getIntValue("status"));
    }

    @Test
    public void o12CancellingAnOrderTheListDoesNotShowLeavesTheListAlone() {
        OrderListActivity toPlay = orders(3);
        String unpaid = bookSingleTicket().getStringExtra("order_id");
        OrderDetailActivity detail = detail(unpaid, 0);
        detail.findViewById(R.id.od_leftbt).performClick();
        confirmDialog();
        TestHost.await(() -> "已取消".equals(text(detail, R.id.od_orderstatus)));
        assertEquals(1, rows(toPlay, R.id.orderlist_plistview).getCount());
        assertEquals("待使用", text(orderRow(toPlay, PAID), R.id.order_status));
    }

    @Test
    public void o13ConfirmReceiptFromTheListAndTheDetailMovesTheOrderOn() {
        OrderListActivity toPlay = orders(3);
        assertNotNull(find(toPlay.getWindow().getDecorView(), "待游玩"));
        orderRow(toPlay, PAID).findViewById(R.id.order_right_btn).performClick();
        confirmDialog();
        TestHost.await(() -> "待评价".equals(text(orderRow(toPlay, PAID), R.id.order_status)));
        assertEquals(5, AccountEndpoints.order(server, PAID).getIntValue("status"));
        assertEquals("去评论", text(orderRow(toPlay, PAID), R.id.order_right_btn));

        String other = bookSingleTicket().getStringExtra("order_id");
        AccountEndpoints.paid(server, other);
        OrderDetailActivity detail = detail(other, 1);
        assertEquals("确认收货", text(detail, R.id.od_rightbt));
        detail.findViewById(R.id.od_rightbt).performClick();
        confirmDialog();
        TestHost.await(() -> "待评价".equals(text(detail, R.id.od_orderstatus)));
        assertEquals(5, AccountEndpoints.order(server, other).getIntValue("status"));
    }

    @Test
    public void o14DetailShowsTheOrderAndItsTicketsAndOpensTheProduct() {
        OrderDetailActivity detail = detail(PAID, 1);
        assertEquals("待使用", text(detail, R.id.od_orderstatus));
        assertEquals("上海自然博物馆亲子探索日", text(detail, R.id.od_itemname));
        assertEquals("¥ 90.00", text(detail, R.id.od_allprice));
        assertEquals("成人票×1，儿童票×1", text(detail, R.id.od_desc));
        ViewGroup tickets = (ViewGroup) detail.findViewById(R.id.order_ticketlist);
        assertEquals(2, tickets.getChildCount());
        assertEquals(PAID + "101", text(tickets.getChildAt(0), R.id.od_ticket_code));
        assertEquals("13800000000", text(detail, R.id.od_tel_text));
        detail.findViewById(R.id.pd_ll).performClick();
        assertEquals("2001", started(ProductDetailActivity.class).getStringExtra("product_id"));
    }

    @Test
    public void o15ExtraActionOpensItsPage() {
        OrderListActivity all = orders(0);
        assertEquals(View.GONE, orderRow(all, "20240510000103").findViewById(R.id.tv_order_reward).getVisibility());
        View reward = orderRow(all, PAID).findViewById(R.id.tv_order_reward);
        assertEquals("支付凭证", ((TextView) reward).getText().toString());
        reward.performClick();
        assertEquals(server.url() + "/order/default/payResult?order_id=" + PAID,
                started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void o16ReviewOpensCommentInputFromTheListAndTheDetail() {
        OrderListActivity toReview = orders(5);
        orderRow(toReview, TO_REVIEW).findViewById(R.id.order_right_btn).performClick();
        Intent input = started(CommentInputActivity.class);
        assertEquals(TO_REVIEW, input.getStringExtra("order_id"));
        assertEquals("陶艺DIY亲子课", input.getStringExtra("product_name"));
        assertFalse(input.getBooleanExtra("need_image", true));

        detail(TO_REVIEW, 1).findViewById(R.id.od_rightbt).performClick();
        assertEquals(TO_REVIEW, started(CommentInputActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void o17MyCouponsListsAllMineViewOnly() {
        CouponListActivity coupons = open(CouponListActivity.class, new Intent(BaseApp.getInstance(), CouponListActivity.class));
        TestHost.await(() -> ((ListView) coupons.findViewById(R.id.listview)).getAdapter() != null);
        assertNotNull(find(coupons.getWindow().getDecorView(), "我的优惠券"));
        assertEquals(4, rows(coupons, R.id.listview).getCount());
        assertEquals(View.GONE, coupons.findViewById(R.id.btn_dis_coupon).getVisibility());
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        assertEquals("满100减10", text(row(list, 1), R.id.tv_coupon_desc));
        list.performItemClick(row(list, 1), 1, 0);
        assertFalse(coupons.isFinishing());
    }

    @Test
    public void o18CashbackShowsScoreAndHistoryAndItsRules() {
        CoinUseListActivity coins = open(CoinUseListActivity.class, new Intent(BaseApp.getInstance(), CoinUseListActivity.class));
        TestHost.await(() -> text(coins, R.id.tv_mycoin).length() > 0);
        assertEquals("120.0", text(coins, R.id.tv_mycoin));
        assertEquals(2, rows(coins, R.id.lv_coin_use).getCount());
        find(coins.getWindow().getDecorView(), "说明").performClick();
        assertEquals(server.url() + "/user/default/memberPointPrivacy", started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void o19FavouritesOpenAProductAndDropOneUnfavourited() {
        FavoriteActivity favourites = open(FavoriteActivity.class, new Intent(BaseApp.getInstance(), FavoriteActivity.class));
        ListView list = (ListView) favourites.findViewById(R.id.listView);
        TestHost.await(() -> list.getAdapter() != null);
        assertEquals(1, rows(favourites, R.id.listView).getCount());
        list.performItemClick(row(list, 2), 2, 0);
        assertEquals("2003", started(ProductDetailActivity.class).getStringExtra("product_id"));

        View heart = Screens.product("2003").findViewById(R.id.iv_shoucang2);
        server.handle("/user/default/removefavorite", c -> {
            throw new ApiError(5000, "系统繁忙");
        });
        heart.performClick();
        TestHost.await(heart::isEnabled);
        assertTrue(heart.isSelected());
        assertEquals(1, rows(favourites, R.id.listView).getCount());

        CatalogEndpoints.register(server);
        heart.performClick();
        TestHost.await(() -> find(favourites.getWindow().getDecorView(), "亲，你还没有收藏任何活动哦~") != null);
        assertEquals(0, rows(favourites, R.id.listView).getCount());
    }
}
