package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.RoutePosition;
import com.prinodor.haowan.entity.TravelRouteItem;
import com.prinodor.haowan.ui.widget.map.BusRouteOverlay;
import com.prinodor.haowan.ui.widget.map.DriveRouteOverlay;
import com.prinodor.haowan.ui.widget.map.MapSlidingView;
import com.prinodor.haowan.ui.widget.map.WalkRouteOverlay;
import com.prinodor.haowan.util.LocationHelper;

import java.lang.ref.WeakReference;

public class TravelRouteDetailActivity extends BaseActivity implements com.amap.api.maps2d.a_2.b_2,
        com.amap.api.maps2d.a_2.d_2, com.amap.api.maps2d.a_2.e, com.amap.api.maps2d.a_2.f,
        com.amap.api.maps2d.a_2.j, com.amap.api.maps2d.f {
    com.amap.api.a.e currentLocation;
    boolean locationFixed;

    static class RouteHandler extends Handler {
        WeakReference<TravelRouteDetailActivity> activity;

        RouteHandler(TravelRouteDetailActivity detailActivity) {
            activity = new WeakReference<>(detailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() == null) {
                return;
            }
            if (msg.what == 0) {
                com.amap.api.maps2d.d_2 update = com.amap.api.maps2d.e.a(activity.get().startPoint);
                activity.get().map.a(update, 1000L, new TravelRouteAnimStartListener(this));
            }
            if (msg.what == 1) {
                if ((activity.get().locationSource != null) && (activity.get().currentLocation != null)) {
                    activity.get().locationSource.a(activity.get().currentLocation);
                    double lat = activity.get().currentLocation.getLatitude();
                    double lng = activity.get().currentLocation.getLongitude();
                    com.amap.api.maps2d.d_2 update = com.amap.api.maps2d.e.a(new com.amap.api.maps2d.a.e(lat, lng));
                    activity.get().map.a(update, 1000L, new TravelRouteAnimNoopListener(this));
                }
                activity.get().locationFixed = true;
            }
        }
    }

    com.amap.api.maps2d.a_2 map;
    com.amap.api.maps2d.f.a_2 locationSource;
    private com.amap.api.c.g.f busRoute;
    private com.amap.api.c.g.s driveRoute;
    private com.amap.api.c.g.a_2 walkRoute;
    private com.amap.api.maps2d.a.e defaultCenter;
    private RoutePosition routePosition;
    private com.amap.api.maps2d.a.e startPoint;
    private MapView mapView;
    private Bundle savedState;
    MapSlidingView slidingView;
    TravelRouteItem routeItem;
    RouteHandler handler;
    boolean routeSearched;

    @Override // BaseActivity
    protected void initViews() {
        setContentView(R.layout.activity_travel_route_detail);
        mapView = (MapView) findViewById(R.id.map);
        slidingView = (MapSlidingView) findViewById(R.id.myslidingview);
        mapView.a(savedState);
        initLayout();
    }

    @Override // BaseActivity
    protected void initData(Bundle bundle) {
        titleBar.setMiddleText("路线详情");
        routePosition = getIntent().getParcelableExtra("routePosition");

        busRoute = TravelRouteActivity.drivePath;
        driveRoute = TravelRouteActivity.walkPath;
        walkRoute = TravelRouteActivity.busPath;
        handler = new RouteHandler(this);

        routeItem = (TravelRouteItem) getIntent().getSerializableExtra("item");
        if (routeItem != null) {
            new Handler().postDelayed(new TravelRouteRunnable(this), 50);
        }

    }

    private void initLayout() {
        if (map == null) {
            map = mapView.getMap();
            com.amap.api.maps2d.a.i marker = new com.amap.api.maps2d.a.i();
            marker.a(com.amap.api.maps2d.a.b_2.a(R.drawable.ic_map_location_marker));
            marker.a(-16777216);
            marker.a(1f);
            map.a(marker);
            map.a((com.amap.api.maps2d.f) this);

            map.b().a(true);
            map.a(true);

            bindMapListeners();
            defaultCenter = new com.amap.api.maps2d.a.e(31.227D, 121.481D);
            com.amap.api.maps2d.d_2 update = com.amap.api.maps2d.e.a(defaultCenter, 12f);
            map.a(update);
        }
    }

    private void bindMapListeners() {
        map.a((com.amap.api.maps2d.a_2.e) this);
        map.a((com.amap.api.maps2d.a_2.j) this);
        map.a((com.amap.api.maps2d.a_2.b_2) this);
        map.a((com.amap.api.maps2d.a_2.d_2) this);
        map.a((com.amap.api.maps2d.a_2.f) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.b();
        locationSource = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.c();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    @Override
    public View a(com.amap.api.maps2d.a.g marker) {
        return null;
    }

    @Override
    public View b(com.amap.api.maps2d.a.g marker) {
        return null;
    }

    @Override
    public void c(com.amap.api.maps2d.a.g marker) {
        if (marker.e()) {
            marker.d();
        } else {
            marker.c();
        }
    }

    @Override
    public boolean d(com.amap.api.maps2d.a.g marker) {
        if (marker.e()) {
            marker.d();
        } else {
            marker.c();
        }

        return false;
    }

    @Override
    public void a() {
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void b() {

    }

    @Override
    public void a(com.amap.api.maps2d.f.a_2 listener) {
        locationSource = listener;
        LocationHelper helper = LocationHelper.getInstance();
        helper.setListener(new TravelRouteLocationListener(this));
        helper.startLocating(5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void a(com.amap.api.maps2d.a.e point) {
    }

    private void drawRoute(TravelRouteItem route) {
        switch (route.getRouteType()) {
            case 1: {
                com.amap.api.c.g.a_2 item = walkRoute;
                startPoint = new com.amap.api.maps2d.a.e(routePosition.startPos.b(), routePosition.startPos.a());
                com.amap.api.maps2d.a.e endPoint = new com.amap.api.maps2d.a.e(routePosition.targetPos.b(), routePosition.targetPos.a());
                map.a();
                WalkRouteOverlay walkOverlay = new WalkRouteOverlay(this, this.map, item, routePosition.startPos, routePosition.targetPos);
                walkOverlay.d();
                walkOverlay.a();
                walkOverlay.c();
                break;
            }
            case 2: {
                com.amap.api.c.g.f busItem = busRoute;
                startPoint = new com.amap.api.maps2d.a.e(routePosition.startPos.b(), routePosition.startPos.a());
                com.amap.api.maps2d.a.e endPoint = new com.amap.api.maps2d.a.e(routePosition.targetPos.b(), routePosition.targetPos.a());
                map.a();
                BusRouteOverlay busOverlay = new BusRouteOverlay(this, this.map, busItem, routePosition.startPos, routePosition.targetPos);
                busOverlay.d();
                busOverlay.a();
                busOverlay.c();
                break;
            }
            case 3: {
                com.amap.api.c.g.s driveItem = driveRoute;
                startPoint = new com.amap.api.maps2d.a.e(routePosition.startPos.b(), routePosition.startPos.a());
                com.amap.api.maps2d.a.e endPoint = new com.amap.api.maps2d.a.e(routePosition.targetPos.b(), routePosition.targetPos.a());
                map.a();
                DriveRouteOverlay overlay = new DriveRouteOverlay(this, this.map, driveItem, routePosition.startPos, routePosition.targetPos);
                overlay.d();
                overlay.a();
                overlay.c();
                break;
            }
            default:
                break;
        }
    }
}
