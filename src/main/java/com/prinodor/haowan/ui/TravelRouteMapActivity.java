package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.prinodor.haowan.R;

public class TravelRouteMapActivity extends BaseActivity implements com.amap.api.maps2d.a_2.b_2,
        com.amap.api.maps2d.a_2.d_2, com.amap.api.maps2d.a_2.e, com.amap.api.maps2d.a_2.j {

    private static final com.amap.api.maps2d.a.e DEFAULT_CENTER = new com.amap.api.maps2d.a.e(31.227D, 121.481D);
    private MapView mapView;
    private com.amap.api.maps2d.a_2 map;
    private com.amap.api.maps2d.a.g selectedMarker;
    private Bundle savedState;

    @Override // BaseActivity
    protected void initViews() {
        setContentView(R.layout.activity_travel_route_map);
        mapView = (MapView) findViewById(R.id.map);
        mapView.a(savedState);
        initLayout();
    }

    @Override // BaseActivity
    protected void initData(Bundle bundle) {
        titleBar.setMiddleText("定制出行方案");
    }

    private void initLayout() {
        if (map == null) {
            map = mapView.getMap();
            bindMapListeners();
            com.amap.api.maps2d.d_2 update = com.amap.api.maps2d.e.a(DEFAULT_CENTER, 13f);
            map.a(update);
        }
    }

    private void bindMapListeners() {
        map.a((com.amap.api.maps2d.a_2.e) this);
        map.a((com.amap.api.maps2d.a_2.j) this);
        map.a((com.amap.api.maps2d.a_2.d_2) this);
        map.a((com.amap.api.maps2d.a_2.b_2) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.c();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    @Override
    public View a(com.amap.api.maps2d.a.g marker) {
        View view = getLayoutInflater().inflate(R.layout.layout_travel_route_map_marker, null);
        bindMarkerClick(marker, view);
        return view;
    }

    private void bindMarkerClick(com.amap.api.maps2d.a.g marker, View view) {
        view.setOnClickListener(new TravelMapBackClickListener(this));
    }

    @Override
    public View b(com.amap.api.maps2d.a.g marker) {
        return null;
    }

    @Override
    public void c(com.amap.api.maps2d.a.g marker) {
        returnResult();
    }

    @Override
    public boolean d(com.amap.api.maps2d.a.g marker) {
        if (marker.e()) {
            marker.d();
            returnResult();
        } else {
            marker.c();
        }
        return false;
    }

    final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("lat", "" + selectedMarker.b().b);
        intent.putExtra("lng", "" + selectedMarker.b().c);
        setResult(10002, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void a(com.amap.api.maps2d.a.e point) {
        map.a();

        //add the current marker
        com.amap.api.maps2d.a.h latLng = new com.amap.api.maps2d.a.h().a(0.5f, 1f);
        latLng.a(point);
        latLng.a("点击即可选择此点");
        selectedMarker = map.a(latLng);
        selectedMarker.c();
    }
}
