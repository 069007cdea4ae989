/*
 * Shows one chosen travel route on an AMap map and tracks the user's own location on the same map.
 * The bus, drive and walk paths come from static fields of TravelRouteActivity. The start and
 * target positions and the route item come from the launching intent. drawRoute picks a path by
 * the item's route type and draws it with the matching overlay. After the map reports it has
 * loaded, RouteHandler message 0 pans to the route's start point, and message 1 pushes the latest
 * fix to the map's location layer.
 */
package com.prinodor.haowan.ui;

import android.graphics.Color;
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

/**
 * Implements the map callbacks itself, so setUpMap can register this one activity as info-window
 * adapter, click listeners, load listener and location source.
 */
public class TravelRouteDetailActivity extends BaseActivity implements com.amap.api.maps2d.AMap.InfoWindowAdapter,
        com.amap.api.maps2d.AMap.OnInfoWindowClickListener, com.amap.api.maps2d.AMap.OnMapClickListener,
        com.amap.api.maps2d.AMap.OnMapLoadedListener, com.amap.api.maps2d.AMap.OnMarkerClickListener,
        com.amap.api.maps2d.LocationSource {
    /**
     * Most recent fix for the map's location layer; message 1 sends it only while both it and
     * locationSource are non-null.
     */
    com.amap.api.a.AMapLocation currentLocation;
    /**
     * Set to true by message 1 even when there was no fix or listener to send it to.
     */
    boolean locationFixed;

    /**
     * Holds the activity only weakly, so a queued delayed message does not keep a finished
     * activity reachable; each message first checks that the activity still exists.
     */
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
                // startPoint is assigned only in drawRoute, so this pan targets the start of the
                // route drawn last.
                com.amap.api.maps2d.CameraUpdate update = com.amap.api.maps2d.CameraUpdateFactory.changeLatLng(activity.get().startPoint);
                activity.get().map.animateCamera(update, 1000L, new TravelRouteAnimStartListener(this));
            }
            if (msg.what == 1) {
                // Both checks are needed: locationSource is null before activate and again after
                // onPause.
                if ((activity.get().locationSource != null) && (activity.get().currentLocation != null)) {
                    activity.get().locationSource.onLocationChanged(activity.get().currentLocation);
                    double lat = activity.get().currentLocation.getLatitude();
                    double lng = activity.get().currentLocation.getLongitude();
                    com.amap.api.maps2d.CameraUpdate update = com.amap.api.maps2d.CameraUpdateFactory.changeLatLng(new com.amap.api.maps2d.model.LatLng(lat, lng));
                    // Recenters on the fix over 1000 ms, the same duration message 0 uses.
                    activity.get().map.animateCamera(update, 1000L, new TravelRouteAnimNoopListener(this));
                }
                activity.get().locationFixed = true;
            }
        }
    }

    com.amap.api.maps2d.AMap map;
    com.amap.api.maps2d.LocationSource.OnLocationChangedListener locationSource;
    private com.amap.api.services.route.DrivePath drivePath;
    private com.amap.api.services.route.WalkPath walkPath;
    private com.amap.api.services.route.BusPath busPath;
    /**
     * Only used for the first camera position in setUpMap.
     */
    private com.amap.api.maps2d.model.LatLng defaultCenter;
    private RoutePosition routePosition;
    private com.amap.api.maps2d.model.LatLng startPoint;
    private MapView mapView;
    /**
     * Captured in onCreate before super.onCreate, so initViews can hand it to mapView.onCreate.
     */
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
        // The MapView must receive onCreate before setUpMap asks it for its map.
        mapView.onCreate(savedState);
        setUpMap();
    }

    @Override // BaseActivity
    protected void initData(Bundle bundle) {
        titleBar.setMiddleText("路线详情");
        // drawRoute reads startPos and targetPos from this for every route type.
        routePosition = getIntent().getParcelableExtra("routePosition");

        // Paths are read from static fields rather than from the intent; each holds whatever
        // TravelRouteActivity last stored there.
        drivePath = TravelRouteActivity.drivePath;
        walkPath = TravelRouteActivity.walkPath;
        busPath = TravelRouteActivity.busPath;
        handler = new RouteHandler(this);

        routeItem = (TravelRouteItem) getIntent().getSerializableExtra("item");
        // The delayed post happens only when an item came with the intent; without one nothing is
        // posted.
        if (routeItem != null) {
            new Handler().postDelayed(new TravelRouteRunnable(this), 50);
        }

    }

    private void setUpMap() {
        // The null check keeps the style, location source and listeners from being set up twice if
        // setUpMap runs again.
        if (map == null) {
            map = mapView.getMap();
            com.amap.api.maps2d.model.MyLocationStyle marker = new com.amap.api.maps2d.model.MyLocationStyle();
            marker.myLocationIcon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location_marker));
            marker.strokeColor(Color.BLACK);
            marker.strokeWidth(1f);
            map.setMyLocationStyle(marker);
            // Registering this activity as location source means the map calls activate and
            // deactivate below when its location layer is turned on or off.
            map.setLocationSource(this);

            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setMyLocationEnabled(true);

            bindMapListeners();
            // Fixed fallback center at zoom 12, shown until a route is drawn or the camera is
            // moved.
            defaultCenter = new com.amap.api.maps2d.model.LatLng(31.227D, 121.481D);
            com.amap.api.maps2d.CameraUpdate update = com.amap.api.maps2d.CameraUpdateFactory.newLatLngZoom(defaultCenter, 12f);
            map.moveCamera(update);
        }
    }

    private void bindMapListeners() {
        map.setOnMapClickListener(this);
        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(this);
        map.setOnInfoWindowClickListener(this);
        map.setOnMapLoadedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Clearing the listener stops message 1 from pushing fixes while paused; activate sets it
        // again.
        locationSource = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public View getInfoWindow(com.amap.api.maps2d.model.Marker marker) {
        // Returning null from both adapter methods supplies no custom info-window view.
        return null;
    }

    @Override
    public View getInfoContents(com.amap.api.maps2d.model.Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(com.amap.api.maps2d.model.Marker marker) {
        // Toggles the info window, so a second tap closes what the first opened.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }

        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    @Override
    public void onMapLoaded() {
        // Message 0 is sent 500 ms after the map has loaded.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void deactivate() {
        LocationHelper helper = LocationHelper.getInstance();
        // The listener is cleared first, then locating stops and scheduleNextLocation is called on
        // the shared LocationHelper instance.
        helper.setListener(null);
        helper.stopLocating();
        helper.scheduleNextLocation();
    }

    @Override
    public void activate(com.amap.api.maps2d.LocationSource.OnLocationChangedListener listener) {
        // Kept so message 1 can feed fixes to the map; LocationHelper gets this activity's
        // listener and is started with 5000.
        locationSource = listener;
        LocationHelper helper = LocationHelper.getInstance();
        helper.setListener(new TravelRouteLocationListener(this));
        helper.startLocating(5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the value is already set when initViews reads it.
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMapClick(com.amap.api.maps2d.model.LatLng point) {
    }

    /**
     * Type 1 draws busPath, 2 drivePath and 3 walkPath; any other type leaves the map unchanged.
     * Each case sets startPoint from routePosition.startPos before drawing. For example, an item
     * with route type 2 gets a DriveRouteOverlay over drivePath from startPos to targetPos.
     */
    void drawRoute(TravelRouteItem route) {
        switch (route.getRouteType()) {
            case 1: {
                com.amap.api.services.route.BusPath busItem = busPath;
                startPoint = new com.amap.api.maps2d.model.LatLng(routePosition.startPos.getLatitude(), routePosition.startPos.getLongitude());
                com.amap.api.maps2d.model.LatLng endPoint = new com.amap.api.maps2d.model.LatLng(routePosition.targetPos.getLatitude(), routePosition.targetPos.getLongitude());
                // clear removes every marker and line already on the map, including a route drawn
                // earlier, before the new overlay is added.
                map.clear();
                BusRouteOverlay busOverlay = new BusRouteOverlay(this, this.map, busItem, routePosition.startPos, routePosition.targetPos);
                busOverlay.removeFromMap();
                busOverlay.addToMap();
                busOverlay.zoomToSpan();
                break;
            }
            case 2: {
                com.amap.api.services.route.DrivePath driveItem = drivePath;
                startPoint = new com.amap.api.maps2d.model.LatLng(routePosition.startPos.getLatitude(), routePosition.startPos.getLongitude());
                com.amap.api.maps2d.model.LatLng endPoint = new com.amap.api.maps2d.model.LatLng(routePosition.targetPos.getLatitude(), routePosition.targetPos.getLongitude());
                map.clear();
                DriveRouteOverlay driveOverlay = new DriveRouteOverlay(this, this.map, driveItem, routePosition.startPos, routePosition.targetPos);
                driveOverlay.removeFromMap();
                driveOverlay.addToMap();
                driveOverlay.zoomToSpan();
                break;
            }
            case 3: {
                com.amap.api.services.route.WalkPath walkItem = walkPath;
                startPoint = new com.amap.api.maps2d.model.LatLng(routePosition.startPos.getLatitude(), routePosition.startPos.getLongitude());
                com.amap.api.maps2d.model.LatLng endPoint = new com.amap.api.maps2d.model.LatLng(routePosition.targetPos.getLatitude(), routePosition.targetPos.getLongitude());
                map.clear();
                WalkRouteOverlay walkOverlay = new WalkRouteOverlay(this, this.map, walkItem, routePosition.startPos, routePosition.targetPos);
                walkOverlay.removeFromMap();
                walkOverlay.addToMap();
                walkOverlay.zoomToSpan();
                break;
            }
            default:
                break;
        }
    }
}
