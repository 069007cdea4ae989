package com.prinodor.haowan.browse;

import static com.prinodor.haowan.browse.SearchTest.find;
import static com.prinodor.haowan.browse.SearchTest.names;
import static com.prinodor.haowan.browse.SearchTest.open;
import static com.prinodor.haowan.browse.SearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.ConsultItem;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.server.CatalogEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.ConsultListActivity;
import com.prinodor.haowan.ui.LoginActivity;
import com.prinodor.haowan.ui.OnLineEventListActivity;
import com.prinodor.haowan.ui.SellerDetailActivity;
import com.prinodor.haowan.util.UrlRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private StandInServer server;
    private BaseApp app;

    @Before
    public void setUp() {
        server = TestHost.start();
        app = BaseApp.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(SellerDetailActivity seller, int id) {
        return ((TextView) find(seller, id)).getText().toString();
    }

    /** SellerDetail as the product page opens it (ProductDetailActivity's ll_seller_name). */
    private SellerDetailActivity seller() {
        SellerDetailActivity seller = Robolectric.buildActivity(SellerDetailActivity.class,
                new Intent(app, SellerDetailActivity.class).putExtra("seller_id", "501")).setup().get();
        TestHost.await(() -> text(seller, R.id.tv_seller_name).equals("申城文博"));
        return seller;
    }

    @Test
    public void b7SellerPageShowsMerchantAndOpensItem() {
        SellerDetailActivity seller = seller();
        assertEquals("商家详情", seller.titleBar.getMiddleTextView().getText().toString());
        assertEquals("商家地址：上海市静安区北京西路510号", text(seller, R.id.tv_seller_address));
        assertEquals("商家电话：021-68620000", text(seller, R.id.tv_seller_mobile));
        assertEquals("4.7", text(seller, R.id.tv_seller_score));
        assertEquals(2, ((ViewGroup) find(seller, R.id.layout_seller_tag)).getChildCount());
        assertEquals(3, ((ViewGroup) find(seller, R.id.layout_seller_services)).getChildCount());
        assertEquals("查看全部3件商品", text(seller, R.id.tv_item_more));
        assertEquals("查看全部7条评论", text(seller, R.id.tv_comment_more));
        ViewGroup items = find(seller, R.id.lv_event_list);
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        assertEquals("2002", shadowOf(app).getNextStartedActivity().getStringExtra("product_id"));
        assertEquals("business", ItemApi.from);

        assertTrue(Robolectric.buildActivity(SellerDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void b8PhoneIconDialsSeller() {
        find(seller(), R.id.iv_seller_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-68620000", dial.getDataString());
    }

    @Test
    public void b9AllItemsOfSellerOpenDetail() {
        find(seller(), R.id.ll_item_more).performClick();
        OnLineEventListActivity events = open(OnLineEventListActivity.class);
        assertEquals("在线活动", events.titleBar.getMiddleTextView().getText().toString());
        ListView list = find(events, R.id.lv_event);
        TestHost.await(() -> names(list).size() == 3);
        assertEquals("501", server.calls("/search").get(0).param("merchant_id"));
        list.performItemClick(null, (Integer) rows(list, Product.class).get(0)[0], 0);
        assertEquals("2001", shadowOf(app).getNextStartedActivity().getStringExtra("product_id"));
    }

    private ConsultListActivity consults(String link) {
        UrlRouter.openUrl(app, link);
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return open(ConsultListActivity.class);
    }

    @Test
    public void b10ConsultsOfProductAndMine() {
        ListView list = find(consults("com.iyaya.haowan://consult/2001"), R.id.listview);
        TestHost.await(() -> rows(list, ConsultItem.class).size() == 3);

        assertTrue(consults("com.iyaya.haowan://consult/mine").isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TestHost.login();
        ListView mine = find(consults("com.iyaya.haowan://consult/mine"), R.id.listview);
        TestHost.await(() -> rows(mine, ConsultItem.class).size() == 2);
        int first = (Integer) rows(mine, ConsultItem.class).get(0)[0];
        mine.getAdapter().getView(first, null, mine).findViewById(R.id.tv_product_name).performClick();
        assertEquals("2001", shadowOf(app).getNextStartedActivity().getStringExtra("product_id"));
    }

    @Test
    public void b10LoadMoreWhenTheRestWasRemovedKeepsTheShownConsults() {
        JSONArray all = CatalogEndpoints.catalog(server).getJSONArray("consults");
        for (int i = 0; i < 3; i++) {
            all.add(JSON.parseObject(all.getJSONObject(1).toJSONString()));
        }
        ListView list = find(consults("com.iyaya.haowan://consult/2001"), R.id.listview);
        TestHost.await(() -> rows(list, ConsultItem.class).size() == 5);
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
        // The sixth question is withdrawn while the first page is shown: the next page has none.
        all.remove(all.size() - 1);
        footer.getChildAt(0).performClick();
        TestHost.await(() -> footer.getChildAt(0).getVisibility() == View.GONE);
        assertEquals("2", server.calls("/consult/default/itemconsults").get(1).param("page"));
        assertEquals(5, rows(list, ConsultItem.class).size());
    }
}
