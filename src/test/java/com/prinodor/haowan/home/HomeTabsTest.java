package com.prinodor.haowan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.server.ApiError;
import com.prinodor.haowan.server.CatalogEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.HomeActivity;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.SearchActivity;
import com.prinodor.haowan.ui.SearchResultActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches Home as SplashActivity does, then checks a tab's RadioButton as the user does. */
    private void open(int tabId) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.await(() -> home.getSupportFragmentManager().findFragmentByTag("HomeActivity0") != null);
        ((RadioButton) home.findViewById(tabId)).setChecked(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void setLocation(String lat, String lng) {
        PreferenceStore.putString(BaseApp.getInstance(), "gd_lat", lat);
        PreferenceStore.putString(BaseApp.getInstance(), "gd_lng", lng);
    }

    private static List<String> ids(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ItemHome) {
                out.add(((ItemHome) adapter.getItem(i)).id);
            }
        }
        return out;
    }

    private static int positionOf(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ItemHome && ((ItemHome) item).id.equals(id)) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent next() {
        return shadowOf(BaseApp.getInstance()).getNextStartedActivity();
    }

    /** Drags the list down at its top (pull to refresh) or up at its last row (pull to load more). */
    private static void pull(ListView list, boolean down) {
        int last = 0;
        for (int i = 0; i < list.getCount(); i++) {
            last = list.getItemAtPosition(i) instanceof ItemHome ? i : last;
        }
        list.setSelection(down ? 0 : last);
        idle();
        float from = down ? 20 : 400;
        float to = down ? 400 : 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, to, 0));
    }

    // ---- S6-S11: home tab ----

    private ListView openHome() {
        open(R.id.tab_home_rb);
        final ListView list = (ListView) home.findViewById(R.id.lv_home_fragment);
        TestHost.await(() -> ids(list).size() == 5);
        return list;
    }

    @Test
    public void homeFeedShowsBannerIconsTopicsAndCoversAndLoadsMore() {
        setLocation("31.2", "121.45");
        final ListView list = openHome();
        assertEquals("121.45", server.calls("/home/default/index").get(0).param("lng"));
        ViewGroup ads = (ViewGroup) home.findViewById(R.id.ads_play_view);
        assertEquals(3, ((ViewGroup) ads.getChildAt(1)).getChildCount());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager_catogeries)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_catogeries_point)).getChildCount());
        assertEquals(4, ((AdapterView<?>) home.findViewById(R.id.fit_sub_gridview)).getCount());
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.fit_main_listview)).getCount());
        assertEquals(Arrays.asList("2001", "2002", "2003", "2004", "2005"), ids(list));
        pull(list, false);
        TestHost.await(() -> ids(list).size() == 10);
        assertEquals("2", server.calls("/home/default/items").get(0).param("page"));
        assertEquals("2006", ids(list).get(5));
    }

    @Test
    public void loadMoreWithoutMoreShowsNoMoreFooterAndRefreshStartsAgainAtPageOne() {
        final ListView list = openHome();
        pull(list, false);
        TestHost.await(() -> ids(list).size() == 10);
        pull(list, false);
        TestHost.await(() -> ids(list).size() == 12);
        View noMore = home.findViewById(R.id.tv_footer_nomore);
        assertEquals(View.GONE, noMore.getVisibility());
        pull(list, false);
        idle();
        assertEquals(View.VISIBLE, noMore.getVisibility());
        assertEquals(2, server.calls("/home/default/items").size());
        noMore.performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        pull(list, true);
        TestHost.await(() -> server.calls("/home/default/index").size() == 2 && ids(list).size() == 5);
        pull(list, false);
        TestHost.await(() -> ids(list).size() == 10);
        assertEquals("2", server.calls("/home/default/items").get(2).param("page"));
    }

    @Test
    public void newMarkerShowsWhenTheFeedsItemIdsChange() {
        final ListView list = openHome();
        View marker = home.findViewById(R.id.view_event_new);
        assertEquals(View.VISIBLE, marker.getVisibility());
        pull(list, true);
        TestHost.await(() -> marker.getVisibility() == View.GONE);
        JSONArray items = CatalogEndpoints.catalog(server).getJSONArray("items");
        items.add(items.remove(0));
        pull(list, true);
        TestHost.await(() -> "2002".equals(ids(list).get(0)));
        assertEquals(View.VISIBLE, marker.getVisibility());
    }

    @Test
    public void bannerOpensItsLinkInAWebPage() {
        openHome();
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ads_play_view)).getChildAt(0);
        Set<String> opened = new HashSet<String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent web = next();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(true, web.getBooleanExtra("has_title_bar", false));
            opened.add(web.getStringExtra("url"));
        }
        Set<String> links = new HashSet<String>();
        for (Object banner : CatalogEndpoints.catalog(server).getJSONArray("banners")) {
            links.add(((JSONObject) banner).getString("link"));
        }
        assertEquals(links, opened);
    }

    @Test
    public void iconOnSecondPageOpensItsCategory() {
        openHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager_catogeries);
        pager.setCurrentItem(1);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if ("演出剧场".equals(((HomeModel.Icon) grid.getItemAtPosition(0)).name)) {
                clickRow(grid, 0);
            }
        }
        Intent cate = next();
        assertEquals(SearchResultActivity.class.getName(), cate.getComponent().getClassName());
        assertEquals("TYPE_CATE", cate.getStringExtra("type"));
        assertEquals(4, cate.getIntExtra("catPos", -1));
        assertEquals("演出剧场", cate.getStringExtra("cat_title"));
        assertEquals(8, ((List<?>) cate.getSerializableExtra("cat")).size());
    }

    @Test
    public void topicsOpenTheirLinks() {
        openHome();
        clickRow((AdapterView<?>) home.findViewById(R.id.fit_sub_gridview), 1);
        assertEquals(server.url() + "/item/default/content?id=2009", next().getStringExtra("url"));
        clickRow((AdapterView<?>) home.findViewById(R.id.fit_main_listview), 0);
        assertEquals(server.url() + "/item/default/content?id=2001", next().getStringExtra("url"));
    }

    @Test
    public void coverOpensTheProductFromHome() {
        ListView list = openHome();
        clickRow(list, positionOf(list, "2003"));
        Intent detail = next();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("product_id"));
        assertEquals("home", ItemApi.from);
    }

    @Test
    public void searchBarOpensSearch() {
        openHome();
        home.findViewById(R.id.ll_header_search).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- S12-S14: nearby and calendar tabs, likes ----

    private ListView openNearby() {
        open(R.id.tab_nearby_rb);
        TestHost.await(() -> home.findViewById(R.id.neraby_list_view) != null
                && ids((ListView) home.findViewById(R.id.neraby_list_view)).size() == 5);
        return (ListView) home.findViewById(R.id.neraby_list_view);
    }

    @Test
    public void nearbyListsItemsByDistanceFromTheSavedLocation() {
        setLocation("31.195", "121.438");
        final ListView list = openNearby();
        assertEquals("附近", home.titleBar.getMiddleTextView().getText().toString());
        assertEquals("31.195", server.calls("/search/default/nearby").get(0).param("lat"));
        assertEquals(Arrays.asList("2008", "2011", "2012", "2001", "2009"), ids(list));
        View row = list.getAdapter().getView(positionOf(list, "2008"), null, list);
        assertEquals("0m", ((TextView) row.findViewById(R.id.tv_event_distance)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_event_distance).getVisibility());
        pull(list, false);
        TestHost.await(() -> ids(list).size() == 10);
        assertEquals("2", server.calls("/search/default/nearby").get(1).param("page"));
        clickRow(list, positionOf(list, "2001"));
        Intent detail = next();
        assertEquals("2001", detail.getStringExtra("product_id"));
        assertEquals("nearby", ItemApi.from);
    }

    /** The row on screen for an item of the list (scrolled to it). */
    private static View row(ListView list, String id) {
        int position = positionOf(list, id);
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String likes(ListView list, String id) {
        return ((TextView) row(list, id).findViewById(R.id.tv_event_like_numbers)).getText().toString();
    }

    @Test
    public void heartLikesAndUnlikesAnItem() {
        final ListView list = openNearby();
        assertEquals("128", likes(list, "2001"));
        row(list, "2001").findViewById(R.id.rl_event_like).performClick();
        TestHost.await(() -> server.calls("/home/default/addlike").size() == 1);
        assertEquals("2001", server.calls("/home/default/addlike").get(0).param("item_id"));
        TestHost.await(() -> "129".equals(likes(list, "2001")));
        assertEquals(129, CatalogEndpoints.item(server, "2001").getIntValue("likes"));
        row(list, "2001").findViewById(R.id.rl_event_like).performClick();
        TestHost.await(() -> server.calls("/home/default/cancellike").size() == 1);
        TestHost.await(() -> "128".equals(likes(list, "2001")));
    }

    @Test
    public void failedLikeRevertsTheCount() {
        final ListView list = openNearby();
        assertEquals("9999", likes(list, "2003"));
        server.handle("/home/default/addlike", c -> {
            throw new ApiError(5000, "点赞失败");
        });
        row(list, "2003").findViewById(R.id.rl_event_like).performClick();
        TestHost.await(() -> server.calls("/home/default/addlike").size() == 1);
        TestHost.await(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertEquals("9999", likes(list, "2003"));
    }

    private GridView monthGrid() {
        return (GridView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.calView)).getChildAt(0)).getChildAt(0);
    }

    private View cell(DateTime date) {
        GridView grid = monthGrid();
        for (int i = 0; i < grid.getCount(); i++) {
            if (date.equals(grid.getItemAtPosition(i))) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("no cell " + date);
    }

    private void tapDay(DateTime date) {
        GridView grid = monthGrid();
        for (int i = 0; i < grid.getCount(); i++) {
            if (date.equals(grid.getItemAtPosition(i))) {
                clickRow(grid, i);
                return;
            }
        }
        throw new AssertionError("no cell " + date);
    }

    private ListView openCalendar() {
        open(R.id.tab_calendar_rb);
        TestHost.await(() -> home.findViewById(R.id.listview) != null && ids((ListView) home.findViewById(R.id.listview)).size() == 2);
        return (ListView) home.findViewById(R.id.listview);
    }

    @Test
    public void calendarListsTheEventsOfTheTappedDay() {
        final ListView list = openCalendar();
        DateTime today = DateTime.today(TimeZone.getDefault());
        assertEquals(today.format("YYYY年M月"), home.titleBar.getMiddleTextView().getText().toString());
        assertEquals(today.format("YYYYMMDD"), server.calls("/home/default/calendarItems").get(0).param("selected_date"));
        assertEquals(Arrays.asList("2001", "2008"), ids(list));
        tapDay(today.plusDays(2));
        TestHost.await(() -> ids(list).equals(Arrays.asList("2003", "2009")));
        assertEquals(today.plusDays(2).format("YYYYMMDD"), server.calls("/home/default/calendarItems").get(1).param("selected_date"));
        clickRow(list, positionOf(list, "2009"));
        assertEquals("2009", next().getStringExtra("product_id"));
        assertEquals("calendar", ItemApi.from);
        home.titleBar.getRightTextView().performClick();
        TestHost.await(() -> server.calls("/home/default/calendar").size() == 2 && ids(list).equals(Arrays.asList("2001", "2008")));
    }

    @Test
    public void daysWithEventsAreMarkedWithTheirCountAndFutureOnesInRed() {
        openCalendar();
        DateTime today = DateTime.today(TimeZone.getDefault());
        View todayCell = cell(today);
        assertEquals("2场", ((TextView) todayCell.findViewById(R.id.movement_time)).getText().toString());
        assertNull(todayCell.getBackground());
        View later = cell(today.plusDays(2));
        assertEquals("2场", ((TextView) later.findViewById(R.id.movement_time)).getText().toString());
        assertEquals(R.drawable.shape_calendar_red1, shadowOf(later.getBackground()).getCreatedFromResId());
        View empty = cell(today.plusDays(4));
        assertEquals("", ((TextView) empty.findViewById(R.id.movement_time)).getText().toString());
        assertNull(empty.getBackground());
        tapDay(today.plusDays(4));
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata_view).getVisibility());
        assertEquals(1, server.calls("/home/default/calendarItems").size());
    }
}
