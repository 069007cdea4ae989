package com.prinodor.haowan.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.api.SkuMatcher;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.server.CatalogEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.CommentListActivity;
import com.prinodor.haowan.ui.LoginActivity;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.SellerAddressActivity;
import com.prinodor.haowan.ui.SellerDetailActivity;
import com.prinodor.haowan.ui.WebViewActivity;

import com.alibaba.fastjson.JSON;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    private StandInServer server;
    private final BaseApp app = BaseApp.getInstance();

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as HomeFragment opens a feed item. */
    private ProductDetailActivity open(String id) {
        ItemApi.from = "home";
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("product_id", id);
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TestHost.await(() -> text(a, R.id.pd_name).length() > 0);
        return a;
    }

    private static String text(ProductDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The view the list shows at adapter position i (headers first, then comments, then footers). */
    private static View row(ProductDetailActivity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.lv_pd);
        return list.getAdapter().getView(i, null, list);
    }

    private static View footer(ProductDetailActivity a) {
        ListView list = (ListView) a.findViewById(R.id.lv_pd);
        for (int i = list.getAdapter().getCount() - 1; ; i--) {
            View v = row(a, i);
            if (v.findViewById(R.id.ll_footer) != null) {
                return v;
            }
        }
    }

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root.getVisibility() == View.VISIBLE;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clickItem(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
    }

    @Test
    public void p1DetailShowsTheServersItem() {
        ProductDetailActivity a = open("2001");
        assertEquals("home", server.calls("/item/default/view").get(0).param("_from_"));
        assertEquals("2001", server.calls("/item/default/view").get(0).param("id"));
        assertEquals("上海自然博物馆亲子探索日", text(a, R.id.pd_name));
        assertEquals("已售" + CatalogEndpoints.item(server, "2001").getIntValue("sale_num") + "份", text(a, R.id.pd_sale_num));
        assertEquals("申城文博", text(a, R.id.seller_name));
        assertEquals("立即购买", text(a, R.id.pd_go));

        ProductDetailActivity ended = open("2012");
        assertEquals("活动已结束", text(ended, R.id.pd_go));
        assertFalse(ended.findViewById(R.id.pd_go).isEnabled());
    }

    @Test
    public void p2TabsLoadIntroAndNoticeAndLinksGoThroughTheRouter() {
        ProductDetailActivity a = open("2001");
        a.findViewById(R.id.tv_tab1).performClick();
        ViewGroup pages = (ViewGroup) footer(a).findViewById(R.id.ll_footer);
        WebView intro = (WebView) pages.getChildAt(0);
        WebView notice = (WebView) pages.getChildAt(1);
        assertTrue(shadowOf(intro).getLastLoadedUrl().endsWith("/item/default/content?id=2001&part=intro"));
        assertTrue(shadowOf(notice).getLastLoadedUrl().endsWith("/item/default/content?id=2001&part=notice"));
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(View.VISIBLE, notice.getVisibility());

        shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, "http://example.com/a");
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/a", web.getStringExtra("url"));
    }

    @Test
    public void p3And12CommentsTabShowsNotesAndCommentsLoadsMoreAndOpensThem() {
        ProductDetailActivity a = open("2001");
        a.findViewById(R.id.tv_tab2).performClick();
        ListView list = (ListView) a.findViewById(R.id.lv_pd);
        int first = list.getHeaderViewsCount();
        assertEquals(2 + 5, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        View note = row(a, first);
        assertTrue(shows(note, "妈妈游记"));
        assertTrue(shows(note, a.getString(R.string.comment_travel_num, "2")));
        assertTrue(shows(row(a, first + 2), "妈妈点评 (7)"));

        a.onLoadMore(0);
        TestHost.await(() -> server.calls("/comments/default/comments").size() == 1);
        assertEquals("2001", server.calls("/comments/default/comments").get(0).param("item_id"));
        assertEquals("2", server.calls("/comments/default/comments").get(0).param("page"));
        TestHost.await(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 9);

        note.findViewById(R.id.ll_travel_header).performClick();
        Intent notes = started();
        assertEquals(CommentListActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(1, notes.getIntExtra("type", 0));
        assertEquals("2001", notes.getStringExtra("product_id"));

        list.performItemClick(note, first, 0);
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/item/default/content?note_id=801"));
    }

    @Test
    public void p3NoCommentsShowsNoDataAndTappingItReloads() {
        ProductDetailActivity a = open("2002");
        a.findViewById(R.id.tv_tab2).performClick();
        View empty = row(a, ((ListView) a.findViewById(R.id.lv_pd)).getHeaderViewsCount() - 1);
        assertTrue(shows(empty, a.getString(R.string.pd_imress_no_data)));
        ((ViewGroup) ((ViewGroup) empty).getChildAt(0)).getChildAt(0).performClick();
        TestHost.await(() -> server.calls("/comments/default/comments").size() == 1);
        assertEquals("2002", server.calls("/comments/default/comments").get(0).param("item_id"));
    }

    @Test
    public void p4HeartAddsAndRemovesTheFavourite() {
        TestHost.login();
        ProductDetailActivity a = open("2001");
        View heart = a.findViewById(R.id.iv_shoucang2);
        assertFalse(heart.isSelected());
        heart.performClick();
        assertTrue(heart.isSelected());
        assertFalse(heart.isEnabled());
        TestHost.await(heart::isEnabled);
        assertTrue(heart.isSelected());
        assertTrue(CatalogEndpoints.catalog(server).getJSONObject("favorites").getJSONArray("1001").contains("2001"));

        heart.performClick();
        TestHost.await(heart::isEnabled);
        assertFalse(heart.isSelected());
        assertFalse(CatalogEndpoints.catalog(server).getJSONObject("favorites").getJSONArray("1001").contains("2001"));
    }

    @Test
    public void p4FailedFavouriteRevertsTheHeartAndAsksForLogin() {
        ProductDetailActivity a = open("2001");
        View heart = a.findViewById(R.id.iv_shoucang2);
        heart.performClick();
        TestHost.await(heart::isEnabled);
        assertFalse(heart.isSelected());
        assertEquals(1, server.calls("/user/default/addfavorite").size());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void p5And6PhoneDialsAndShareSendsTheProductsShare() {
        ProductDetailActivity a = open("2001");
        a.findViewById(R.id.iv_phone2).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-68620000", dial.getDataString());

        a.findViewById(R.id.pd_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ShareSDK.reset();
        ShareSDK.installAccount(Wechat.NAME, "wx-token", "wx-openid");
        sheet.getWindow().getDecorView().findViewWithTag("2").performClick();
        HashMap<String, Object> shared = ShareSDK.shared().get(0);
        assertEquals("上海自然博物馆亲子探索日", shared.get("title"));
    }

    @Test
    public void p7ServiceBadgeShowsItsMeaning() {
        ProductDetailActivity a = open("2001");
        clickItem((AdapterView<?>) a.findViewById(R.id.gv_service_support), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("随时退", ((TextView) dialog.findViewById(R.id.dialog_ss_title)).getText().toString());
        assertEquals("未使用的票可随时申请退款", ((TextView) dialog.findViewById(R.id.dialog_ss_desc)).getText().toString());
        dialog.findViewById(R.id.dialog_ss_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void p8RecommendOpensTheItemsLink() {
        ProductDetailActivity a = open("2001");
        clickItem((AdapterView<?>) footer(a).findViewById(R.id.pd_gridview), 0);
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/item/default/content?id=2002&part=intro"));
        assertEquals("active", ItemApi.from);
    }

    @Test
    public void p9SellerRowsOpenTheSellerAndTheAddress() {
        ProductDetailActivity a = open("2001");
        a.findViewById(R.id.ll_seller_name).performClick();
        Intent seller = started();
        assertEquals(SellerDetailActivity.class.getName(), seller.getComponent().getClassName());
        assertEquals("501", seller.getStringExtra("seller_id"));
        a.findViewById(R.id.ll_seller_address).performClick();
        Intent address = started();
        assertEquals(SellerAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("活动地址", address.getStringExtra(SellerAddressActivity.titleNameExtra));
        assertEquals(CatalogEndpoints.item(server, "2001").getString("address"),
                address.getStringExtra(SellerAddressActivity.sellerAddressExtra));
    }

    @Test
    public void p10SignUpOpensTheApplyPage() {
        ProductDetailActivity a = open("2011");
        assertEquals("立即报名", text(a, R.id.pd_go));
        a.findViewById(R.id.pd_go).performClick();
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/item/default/content?id=2011&part=apply"));
        assertEquals("报名", web.getStringExtra("title"));
    }

    @Test
    public void skuMatcherFindsTheSkuOnlyForAFullChoice() {
        List<ProductDetail.Tickets.Sku> skus = JSON.parseArray(CatalogEndpoints.skus(server, "2001").toJSONString(),
                ProductDetail.Tickets.Sku.class);
        SkuMatcher matcher = new SkuMatcher();
        matcher.clear();
        matcher.addSkuList(skus);
        HashMap<String, String> chosen = new HashMap<String, String>();
        chosen.put("date", "2001-d2");
        assertNull(matcher.findSku(chosen));
        chosen.put("type", "2001-t1");
        assertEquals("2001-d2-t1", matcher.findSku(chosen).id);
    }
}
