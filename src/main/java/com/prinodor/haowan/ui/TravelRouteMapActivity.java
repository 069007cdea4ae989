/*
 * Lets the user pick a point on a map and sends its coordinates back to the caller. A tap on the
 * map clears it, drops one marker there and opens its info window. Tapping that window, or tapping
 * the marker while its window is open, calls returnResult. returnResult puts the latitude and
 * longitude into the result as strings with code 10002 and finishes. The MapView receives the
 * activity's lifecycle calls, and savedState is stored before super.onCreate so initViews can pass
 * it on.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.prinodor.haowan.R;

public class TravelRouteMapActivity extends BaseActivity implements com.amap.api.maps2d.AMap.InfoWindowAdapter,
        com.amap.api.maps2d.AMap.OnInfoWindowClickListener, com.amap.api.maps2d.AMap.OnMapClickListener,
        com.amap.api.maps2d.AMap.OnMarkerClickListener {

    /**
     * Initial camera center, shown at zoom 13 before any point is chosen.
     */
    private static final com.amap.api.maps2d.model.LatLng DEFAULT_CENTER = new com.amap.api.maps2d.model.LatLng(31.227D, 121.481D);
    private MapView mapView;
    private com.amap.api.maps2d.AMap map;
    /**
     * The marker from the latest map tap; returnResult reads its position, and each new tap
     * replaces it.
     */
    private com.amap.api.maps2d.model.Marker selectedMarker;
    private Bundle savedState;

    @Override // BaseActivity
    protected void initViews() {
        setContentView(R.layout.activity_travel_route_map);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedState);
        setUpMap();
    }

    @Override // BaseActivity
    protected void initData(Bundle bundle) {
        titleBar.setMiddleText("定制出行方案");
    }

    private void setUpMap() {
        // The null check keeps listeners from being bound twice if setUpMap runs again.
        if (map == null) {
            map = mapView.getMap();
            bindMapListeners();
            com.amap.api.maps2d.CameraUpdate update = com.amap.api.maps2d.CameraUpdateFactory.newLatLngZoom(DEFAULT_CENTER, 13f);
            map.moveCamera(update);
        }
    }

    private void bindMapListeners() {
        map.setOnMapClickListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public View getInfoWindow(com.amap.api.maps2d.model.Marker marker) {
        // Every marker's info window is this inflated layout, and a tap on it is handled by
        // TravelMapBackClickListener.
        View view = getLayoutInflater().inflate(R.layout.layout_travel_route_map_marker, null);
        bindMarkerClick(marker, view);
        return view;
    }

    private void bindMarkerClick(com.amap.api.maps2d.model.Marker marker, View view) {
        view.setOnClickListener(new TravelMapBackClickListener(this));
    }

    @Override
    public View getInfoContents(com.amap.api.maps2d.model.Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(com.amap.api.maps2d.model.Marker marker) {
        returnResult();
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
        // A tap on a marker whose window is open returns the point; a tap while the window is
        // closed only opens it.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            returnResult();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }

    final void returnResult() {
        Intent intent = new Intent();
        // Coordinates travel as strings, for example latitude 12.5 becomes "12.5", and the search
        // screen reads them back with getStringExtra.
        intent.putExtra("lat", "" + selectedMarker.getPosition().latitude);
        intent.putExtra("lng", "" + selectedMarker.getPosition().longitude);
        // TravelRouteSearchActivity forwards the point only when this result code comes back for
        // its request code 10001.
        setResult(10002, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMapClick(com.amap.api.maps2d.model.LatLng point) {
        // Clearing first keeps at most one marker on the map, so selectedMarker is the only point
        // on offer.
        map.clear();

        //add the current marker
        com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions().anchor(0.5f, 1f);
        // The anchor set above puts the marker's bottom-middle on the tapped point.
        markerOptions.position(point);
        markerOptions.title("点击即可选择此点");
        selectedMarker = map.addMarker(markerOptions);
        // Opening the window right away means the next tap on it, or on the marker, returns the
        // point.
        selectedMarker.showInfoWindow();
    }
}
