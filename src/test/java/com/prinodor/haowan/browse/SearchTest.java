package com.prinodor.haowan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.server.CatalogEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.SearchActivity;
import com.prinodor.haowan.ui.SearchResultActivity;
import com.prinodor.haowan.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

    /** The rows of this type a list shows, in order, as {position, item}. */
    static <T> List<Object[]> rows(ListView list, Class<T> type) {
        List<Object[]> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                out.add(new Object[] {i, list.getAdapter().getItem(i)});
            }
        }
        return out;
    }

    /** The products a result list shows, in order. */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (Object[] row : rows(list, Product.class)) {
            out.add(((Product) row[1]).name);
        }
        return out;
    }

    /** Whether a view under root shows this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(android.app.Activity activity, int id) {
        return (V) activity.findViewById(id);
    }

    /** Opens the screen the app just started, built from the Intent it put. */
    static <T extends android.app.Activity> T open(Class<T> type) {
        Intent next = shadowOf(BaseApp.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private SearchResultActivity results(String keyword, int count) {
        SearchResultActivity.launchByType(Robolectric.setupActivity(SearchActivity.class), "TYPE_KEYWORD", keyword);
        SearchResultActivity results = open(SearchResultActivity.class);
        ListView list = find(results, R.id.listView);
        TestHost.await(() -> names(list).size() == count);
        return results;
    }

    @Test
    public void b1KeywordSearchRunsOnceOnEnter() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup hotWords = find(search, R.id.o2o_search_l1);
        TestHost.await(() -> hotWords.getChildCount() == 6);
        find(search, R.id.title_right).performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        EditText edit = find(search, R.id.title_edit);
        edit.setText("迪士尼");
        assertEquals(View.VISIBLE, find(search, R.id.title_btn_clear).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        find(search, R.id.title_right).performClick();
        assertEquals(app.getString(R.string.notice_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(search).setCurrentFocus(edit);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("TYPE_KEYWORD", next.getStringExtra("type"));
        assertEquals("迪士尼", next.getStringExtra("key_word"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void b2HistoryNewestFirstAtMostFiftyAndCleared() {
        List<String> old = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            old.add("k" + i);
        }
        PreferenceStore.putString(app, "search_history", JSON.toJSONString(old));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = find(search, R.id.o2o_search_listview);
        assertEquals(50, history.getChildCount());
        history.getChildAt(10).findViewById(R.id.search_history_text).performClick();
        ((EditText) find(search, R.id.title_edit)).setText("陶艺");
        find(search, R.id.title_right).performClick();
        List<String> saved = JSON.parseArray(PreferenceStore.getString(app, "search_history"), String.class);
        assertEquals(50, saved.size());
        assertEquals(Arrays.asList("陶艺", "k10", "k0"), saved.subList(0, 3));
        assertFalse(saved.contains("k49"));

        find(search, R.id.o2o_search_clear_data).performClick();
        assertEquals("[]", PreferenceStore.getString(app, "search_history"));
        assertEquals(View.GONE, find(search, R.id.o2o_search_ll).getVisibility());
    }

    @Test
    public void b3KeywordResultsPageAndGoBackToSearch() {
        SearchResultActivity results = results("子", 5);
        assertEquals("子", server.calls("/search").get(0).param("key_word"));
        results.onLoadMore(0);
        ListView list = find(results, R.id.listView);
        TestHost.await(() -> names(list).size() == 6);
        assertEquals("2", server.calls("/search").get(1).param("page"));
        assertEquals("1", server.calls("/search").get(1).param("client_version"));
        find(results, R.id.title_edit).performClick();
        assertEquals("子", open(SearchActivity.class).getIntent().getStringExtra("text"));
        assertTrue(results.isFinishing());

        SearchResultActivity none = results("火星", 0);
        TestHost.await(() -> shows(find(none, R.id.o2o_scenic_list_rl), "亲，没有搜索到任何结果哦~"));
    }

    @Test
    public void b4FilterTagReRunsSearchAndIsKept() {
        SearchResultActivity results = results("上海", 4);
        TextView header = find(results, R.id.o2o_scenic_list_title_ll1_text);
        assertEquals("区域", header.getText().toString());
        find(results, R.id.o2o_scenic_list_title_ll1).performClick();
        ListView tags = find(results, R.id.o2o_scenic_list_dialog_rl_listview);
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1);
        assertEquals("浦东新区", header.getText().toString());
        ListView list = find(results, R.id.listView);
        TestHost.await(() -> names(list).size() == 2);
        assertEquals("浦东新区", server.calls("/search").get(1).param("district"));

        SearchResultActivity again = results("上海", 2);
        header = find(again, R.id.o2o_scenic_list_title_ll1_text);
        assertEquals("浦东新区", header.getText().toString());
        find(again, R.id.o2o_scenic_list_title_ll1).performClick();
        ListView againTags = find(again, R.id.o2o_scenic_list_dialog_rl_listview);
        againTags.performItemClick(againTags.getAdapter().getView(0, null, againTags), 0, 0);
        assertEquals("区域", header.getText().toString());
        ListView againList = find(again, R.id.listView);
        TestHost.await(() -> names(againList).size() == 4);
    }

    @Test
    public void b5CategoryListSwitchesCategory() {
        ArrayList<HomeModel.Icon> icons = new ArrayList<>();
        for (Object o : CatalogEndpoints.catalog(server).getJSONArray("categories")) {
            HomeModel.Icon icon = new HomeModel.Icon();
            icon.cat_id = ((JSONObject) o).getIntValue("cat_id");
            icon.name = ((JSONObject) o).getString("name");
            icons.add(icon);
        }
        SearchResultActivity.launchWithCategory(Robolectric.setupActivity(SearchActivity.class), "TYPE_CATE", icons, 0, icons.get(0).name);
        SearchResultActivity results = open(SearchResultActivity.class);
        ListView list = find(results, R.id.listView);
        TestHost.await(() -> names(list).size() == 3);
        results.titleBar.getMiddleTextView().performClick();
        ListView cats = find(results, R.id.head_dialog_rl_listview);
        assertEquals(8, cats.getAdapter().getCount());
        cats.performItemClick(cats.getAdapter().getView(1, null, cats), 1, 1);
        assertEquals("博物展览", results.titleBar.getMiddleTextView().getText().toString());
        TestHost.await(() -> names(list).equals(Arrays.asList("上海自然博物馆亲子探索日", "上海科技馆机器人课堂")));
        TestHost.await(() -> find(results, R.id.head_dialog_rl).getVisibility() == View.GONE);
        results.titleBar.getMiddleTextView().performClick();
        assertEquals(View.VISIBLE, find(results, R.id.head_dialog_rl).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        cats.performItemClick(cats.getChildAt(2), 2, 2);
        cats.performItemClick(cats.getChildAt(3), 3, 3);
        assertFalse(cats.getChildAt(2).findViewById(R.id.title).isSelected());
        assertTrue(cats.getChildAt(3).findViewById(R.id.title).isSelected());
    }

    @Test
    public void b6ResultRowOpensProductDetail() {
        SearchResultActivity results = results("迪士尼", 1);
        ListView list = find(results, R.id.listView);
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("product_id"));
        assertEquals("search", ItemApi.from);
    }

    @Test
    public void b7FilterTabsCloseAndOpenAgainByTapping() {
        SearchResultActivity results = results("上海", 4);
        View dialog = find(results, R.id.o2o_scenic_list_dialog_rl);
        for (int tab : new int[] {R.id.o2o_scenic_list_title_ll1, R.id.o2o_scenic_list_title_ll3}) {
            find(results, tab).performClick();
            assertEquals(View.VISIBLE, dialog.getVisibility());
            find(results, tab).performClick();
            TestHost.await(() -> dialog.getVisibility() == View.GONE);
            find(results, tab).performClick();
            assertEquals(View.VISIBLE, dialog.getVisibility());
            find(results, R.id.o2o_scenic_list_dialog_rl_view).performClick();
            TestHost.await(() -> dialog.getVisibility() == View.GONE);
        }
    }
}
