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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.ItemHome;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** Launches Home as SplashActivity does and checks a tab's RadioButton as the user does. */
    private void open(int tabId) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.await(() -> home.getSupportFragmentManager().findFragmentByTag("HomeActivity0") != null);
        ((RadioButton) home.findViewById(tabId)).setChecked(true);
    }

    private ListView list(int id) {
        return (ListView) home.findViewById(id);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ItemHome) {
                out.add(((ItemHome) adapter.getItem(i)).title);
            }
        }
        return out;
    }

    private static Intent next() {
        return shadowOf(BaseApp.getInstance()).getNextStartedActivity();
    }

    /** Drags the list down from its top (pull to refresh) or up at its bottom (pull to load more). */
    private static void pull(ListView list, boolean down) {
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG h=" + list.getHeight() + " first=" + list.getFirstVisiblePosition() + " last=" + list.getLastVisiblePosition() + " count=" + list.getCount() + " children=" + list.getChildCount());
        float from = down ? 20 : 400;
        float to = down ? 400 : 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, to, 0));
    }

    @Test
    public void homeFeedShowsBannerIconsTopicsAndPagedCovers() {
        PreferenceStore.putString(BaseApp.getInstance(), "gd_lat", "31.2");
        PreferenceStore.putString(BaseApp.getInstance(), "gd_lng", "121.45");
        open(R.id.tab_home_rb);
        final ListView list = list(R.id.lv_home_fragment);
        TestHost.await(() -> titles(list).size() == 5);
        assertEquals("31.2", server.calls("/home/default/index").get(0).param("lat"));
        ViewGroup ads = (ViewGroup) home.findViewById(R.id.ads_play_view);
        assertEquals(3, ((ViewGroup) ads.getChildAt(1)).getChildCount());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager_catogeries)).getAdapter().getCount());
        assertEquals(4, ((AdapterView<?>) home.findViewById(R.id.fit_sub_gridview)).getCount());
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.fit_main_listview)).getCount());
        assertEquals("上海自然博物馆亲子探索日", titles(list).get(0));
        pull(list, false);
        TestHost.await(() -> titles(list).size() == 10);
        assertEquals("2", server.calls("/home/default/items").get(0).param("page"));
        pull(list, false);
        TestHost.await(() -> titles(list).size() == 12);
        View noMore = home.findViewById(R.id.tv_footer_nomore);
        pull(list, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.calls("/home/default/items").size());
        assertEquals(View.VISIBLE, noMore.getVisibility());
    }
}
