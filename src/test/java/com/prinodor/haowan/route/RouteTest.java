package com.prinodor.haowan.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.entity.TravelRouteItem;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.SellerAddressActivity;
import com.prinodor.haowan.ui.SellerDetailActivity;
import com.prinodor.haowan.ui.TravelRouteActivity;
import com.prinodor.haowan.ui.TravelRouteDetailActivity;
import com.prinodor.haowan.ui.TravelRouteMapActivity;
import com.prinodor.haowan.ui.TravelRouteSearchActivity;
import com.prinodor.haowan.ui.widget.map.MapSlidingView;
import com.prinodor.haowan.util.LocationHelper;
import com.prinodor.haowan.util.PreferenceStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = RouteTest.FreshApp.class)
public class RouteTest {
    /** The device stands at 人民广场 when the app starts. */
    static final double DEVICE_LAT = 31.231706;
    static final double DEVICE_LNG = 121.472644;

    /** The app as it starts on a device with a fix, with the last test's location helper (and its app) let go. */
    public static class FreshApp extends BaseApp {
        @Override
        public void onCreate() {
            LocationHelper.getInstance().stopLocating();
            try {
                Field field = LocationHelper.class.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Location fix = new Location("network");
            fix.setLatitude(DEVICE_LAT);
            fix.setLongitude(DEVICE_LNG);
            fix.setTime(System.currentTimeMillis());
            shadowOf(getSystemService(LocationManager.class)).setLastKnownLocation("network", fix);
            super.onCreate();
        }
    }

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

    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next != null);
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TravelRouteItem plan(Activity activity, int listId) {
        return (TravelRouteItem) ((ListView) activity.findViewById(listId)).getAdapter().getItem(0);
    }

    /** Seller 501's address screen (M1), opened from the seller page. */
    private SellerAddressActivity sellerAddress() {
        SellerDetailActivity seller = Robolectric.buildActivity(SellerDetailActivity.class,
                new Intent().putExtra("seller_id", "501")).setup().get();
        TestHost.await(() -> "申城文博".equals(text(seller, R.id.tv_seller_name)));
        seller.findViewById(R.id.iv_seller_map).performClick();
        Intent address = nextStarted();
        assertNull(shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(SellerAddressActivity.class, address).setup().get();
    }

    /** The route screen to seller 501 (M2), located at the device and with its bus plans. */
    private TravelRouteActivity route() {
        sellerAddress().findViewById(R.id.tv_seller_check_route).performClick();
        TravelRouteActivity route = Robolectric.buildActivity(TravelRouteActivity.class, nextStarted()).setup().get();
        TestHost.await(() -> ((ListView) route.findViewById(R.id.lv_bus)).getCount() > 0);
        assertEquals("我的位置", text(route, R.id.tv_start));
        return route;
    }

    /** Taps tv_start on the route screen and opens the search screen it asks a result from (M3). */
    private TravelRouteSearchActivity search(TravelRouteActivity route) {
        route.findViewById(R.id.tv_start).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(route).getNextStartedActivityForResult();
        assertEquals(10000, asked.requestCode);
        return Robolectric.buildActivity(TravelRouteSearchActivity.class, asked.intent).setup().get();
    }

    /** Hands the search screen's result back to the route screen. */
    private static void returnTo(TravelRouteActivity route, Activity search) {
        assertTrue(search.isFinishing());
        shadowOf(route).receiveResult(new Intent(route, TravelRouteSearchActivity.class),
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static void searchFor(TravelRouteSearchActivity search, String keyword) {
        View field = search.findViewById(R.id.et_edit);
        shadowOf(search).setCurrentFocus(field);
        ((TextView) field).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sellerMapOpensOneAddressScreenWithTheSellerMarked() {
        SellerAddressActivity address = sellerAddress();
        assertEquals("申城文博", text(address, R.id.tv_seller_name));
        assertEquals("上海市静安区北京西路510号", text(address, R.id.tv_seller_address));
        CameraPosition camera = ((MapView) address.findViewById(R.id.mapview)).getMap().getCameraPosition();
        assertEquals(31.2353, camera.target.latitude, 1e-9);
        assertEquals(121.4625, camera.target.longitude, 1e-9);
        assertEquals(14f, camera.zoom, 0f);

        assertTrue(Robolectric.buildActivity(SellerAddressActivity.class).setup().get().isFinishing());
    }

    @Test
    public void routePlansBusDriveAndWalkFromMyLocation() {
        TravelRouteActivity route = route();
        assertEquals("上海市静安区北京西路510号", text(route, R.id.tv_end));
        TravelRouteItem bus = plan(route, R.id.lv_bus);
        assertEquals(1, bus.routeType);
        assertEquals("01", bus.planNum);
        assertEquals("直达公交", bus.allLines);

        route.findViewById(R.id.imagebtn_roadsearch_tab_driving).performClick();
        TestHost.await(() -> ((ListView) route.findViewById(R.id.lv_driving)).getCount() > 0);
        assertEquals(View.VISIBLE, route.findViewById(R.id.lv_driving).getVisibility());
        assertEquals(2, plan(route, R.id.lv_driving).routeType);

        route.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
        TestHost.await(() -> ((ListView) route.findViewById(R.id.lv_walk)).getCount() > 0);
        assertEquals(3, plan(route, R.id.lv_walk).routeType);
    }

    @Test
    public void noBusPlanNearbyAndNoLocatingOffline() {
        TravelRouteActivity near = Robolectric.buildActivity(TravelRouteActivity.class, new Intent()
                .putExtra("lat", 31.2353).putExtra("lng", 121.4725).putExtra("seller_address", "近处")).setup().get();
        TestHost.await(() -> app.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) near.findViewById(R.id.lv_bus)).getCount());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TravelRouteActivity offline = Robolectric.buildActivity(TravelRouteActivity.class, new Intent()
                .putExtra("lat", 31.2353).putExtra("lng", 121.4625).putExtra("seller_address", "远处")).setup().get();
        assertEquals("网络加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(offline, R.id.tv_start));
    }

    @Test
    public void busPlansThatOnlyWalkOrRideALineNamedAlone() {
        TravelRouteActivity walk = Robolectric.buildActivity(TravelRouteActivity.class, new Intent()
                .putExtra("lat", 31.238).putExtra("lng", 121.4725).putExtra("seller_address", "七百米外")).setup().get();
        TestHost.await(() -> ((ListView) walk.findViewById(R.id.lv_bus)).getCount() == 1);
        assertEquals("", plan(walk, R.id.lv_bus).allLines);
        assertEquals("步行至目的地,700.0米", plan(walk, R.id.lv_bus).allStepsList.get(0).get("description"));

        TravelRouteActivity far = Robolectric.buildActivity(TravelRouteActivity.class, new Intent()
                .putExtra("lat", 31.1434).putExtra("lng", 121.657).putExtra("seller_address", "上海市浦东新区川沙镇黄赵路310号")).setup().get();
        TestHost.await(() -> ((ListView) far.findViewById(R.id.lv_bus)).getCount() == 1);
        assertEquals("旅游专线", plan(far, R.id.lv_bus).allLines);
    }

    @Test
    public void withoutHistoryClearingTheKeywordShowsMyLocationAgain() {
        TravelRouteSearchActivity search = search(route());
        TextView field = (TextView) search.findViewById(R.id.et_edit);
        field.setText("外滩");
        assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());
        field.setText("");
        assertTrue(search.findViewById(R.id.tv_mylocation).isShown());
        assertTrue(search.findViewById(R.id.tv_choosefrommap).isShown());
    }

    @Test
    public void searchingAPlaceMakesItTheStart() {
        TravelRouteActivity route = route();
        TravelRouteSearchActivity search = search(route);
        View field = search.findViewById(R.id.et_edit);
        shadowOf(search).setCurrentFocus(field);
        int toasts = ShadowToast.shownToastCount();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());

        searchFor(search, "外滩");
        ListView results = (ListView) search.findViewById(R.id.lv_searchresults);
        TestHost.await(() -> results.getCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_results).getVisibility());
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("searchkey", shadowOf(search).getResultIntent().getStringExtra("type"));
        assertEquals("31.240152", shadowOf(search).getResultIntent().getStringExtra("lat"));

        TravelRouteItem before = plan(route, R.id.lv_bus);
        returnTo(route, search);
        assertEquals("外滩", text(route, R.id.tv_start));
        TestHost.await(() -> plan(route, R.id.lv_bus) != before);
    }

    @Test
    public void historyKeepsTheFiftyNewestFirstAndClears() throws Exception {
        JSONArray old = new JSONArray();
        for (int i = 0; i < 50; i++) {
            old.put("地点" + i);
        }
        PreferenceStore.putString(app, "MapSearchHistory", old.toString());
        TravelRouteSearchActivity search = search(route());
        ListView history = (ListView) search.findViewById(R.id.listview);
        history.performItemClick(null, 1 + 10, 0);
        searchFor(search, "豫园");

        JSONArray kept = new JSONArray(PreferenceStore.getString(app, "MapSearchHistory"));
        assertEquals(50, kept.length());
        assertEquals("豫园", kept.get(0));
        assertEquals("地点10", kept.get(1));
        assertEquals("地点0", kept.get(2));
        assertEquals("地点48", kept.get(49));
        HeaderViewListAdapter shown = (HeaderViewListAdapter) history.getAdapter();
        assertEquals(50, shown.getWrappedAdapter().getCount());

        search.findViewById(R.id.tv_clearhistory).performClick();
        assertEquals("[]", PreferenceStore.getString(app, "MapSearchHistory"));
        assertEquals(0, shown.getWrappedAdapter().getCount());
    }

    @Test
    public void myLocationReturnsAndLocatesAgain() {
        TravelRouteActivity route = route();
        TravelRouteSearchActivity search = search(route);
        search.findViewById(R.id.tv_mylocation).performClick();
        assertEquals("mylocation", shadowOf(search).getResultIntent().getStringExtra("type"));
        returnTo(route, search);
        assertEquals("正在定位...", text(route, R.id.tv_start));
        TestHost.await(() -> "我的位置".equals(text(route, R.id.tv_start)));
    }

    @Test
    public void aPointPickedOnTheMapBecomesTheStart() {
        TravelRouteActivity route = route();
        TravelRouteSearchActivity search = search(route);
        search.findViewById(R.id.tv_choosefrommap).performClick();
        TestHost.await(() -> "在地图上点击您的起点".equals(ShadowToast.getTextOfLatestToast()));
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(10001, asked.requestCode);
        TravelRouteMapActivity map = Robolectric.buildActivity(TravelRouteMapActivity.class, asked.intent).setup().get();
        MapView mapView = (MapView) map.findViewById(R.id.map);
        TestHost.await(() -> mapView.getWidth() > 0);
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        assertTrue(map.isFinishing());
        assertEquals(10002, shadowOf(map).getResultCode());
        assertEquals(31.227, Double.parseDouble(shadowOf(map).getResultIntent().getStringExtra("lat")), 1e-6);

        shadowOf(search).receiveResult(asked.intent, 10002, shadowOf(map).getResultIntent());
        assertEquals("mapchoose", shadowOf(search).getResultIntent().getStringExtra("type"));
        TravelRouteItem before = plan(route, R.id.lv_bus);
        returnTo(route, search);
        assertEquals("地图上的起点", text(route, R.id.tv_start));
        TestHost.await(() -> plan(route, R.id.lv_bus) != before);
    }

    @Test
    public void aDrivePlanOpensOnTheDetailMap() throws Exception {
        TravelRouteActivity route = route();
        route.findViewById(R.id.imagebtn_roadsearch_tab_driving).performClick();
        ListView drives = (ListView) route.findViewById(R.id.lv_driving);
        TestHost.await(() -> drives.getCount() > 0);
        drives.performItemClick(drives.getChildAt(0), 0, 0);
        Intent next = nextStarted();
        TravelRouteItem item = (TravelRouteItem) next.getSerializableExtra("item");
        assertEquals(2, item.routeType);

        ActivityController<TravelRouteDetailActivity> shown = Robolectric.buildActivity(TravelRouteDetailActivity.class, next).setup();
        TravelRouteDetailActivity detail = shown.get();
        MapSlidingView panel = (MapSlidingView) detail.findViewById(R.id.myslidingview);
        TestHost.await(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(item.allLines, panel.linesText.getText().toString());
        assertEquals(item.totalTime, panel.timeText.getText().toString());
        assertEquals(item.totalDistance, panel.distanceText.getText().toString());
        assertEquals(item.allStepsList.size(), panel.stepListView.getAdapter().getCount());
        MapView mapView = (MapView) detail.findViewById(R.id.map);
        TestHost.await(() -> Math.abs(mapView.getMap().getCameraPosition().target.latitude - DEVICE_LAT) < 1e-9);

        shown.pause().stop().destroy();
        Field listener = LocationHelper.class.getDeclaredField("listener");
        listener.setAccessible(true);
        assertNull(listener.get(LocationHelper.getInstance()));
    }

    @Test
    public void appStartLocatesAndTheFeedsSendThePosition() {
        TestHost.await(() -> app.latitude == DEVICE_LAT);
        assertEquals(DEVICE_LNG, app.longitude, 0);
        assertEquals("31.231706", PreferenceStore.getString(app, "gd_lat"));
        assertEquals("121.472644", PreferenceStore.getString(app, "gd_lng"));

        Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("product_id", "2001")).setup();
        TestHost.await(() -> server.calls("/item/default/view").size() == 1);
        assertEquals("31.231706", server.calls("/item/default/view").get(0).param("lat"));
        assertEquals("121.472644", server.calls("/item/default/view").get(0).param("lng"));
    }
}
