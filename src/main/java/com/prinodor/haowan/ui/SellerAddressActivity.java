/*
 * Shows one seller's location on an AMap 2D map. `initData` reads latitude, longitude, name and
 * address from the launching intent's extras, drops a marker there, centers the camera, and fills
 * the two text views. Tapping the route text forwards the coordinates and address to
 * `TravelRouteActivity`. Each activity lifecycle callback is passed on to `mapView`, and
 * `initData` relies on `mapView` and the text views already being bound by `initViews`.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.prinodor.haowan.R;

/**
 * 显示商户地址的activity
 */
public class SellerAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys shared with callers: `SellerDetailActivity` fills them when opening this screen,
	 * and `onClick` reuses the coordinate and address keys for the route screen.
	 */
	public static String latExtra = "lat";
	public static String lngExtra = "lng";
	public static String sellerNameExtra = "seller_name";
	public static String sellerAddressExtra = "seller_address";
	public static String titleNameExtra = "title_name";
	private MapView mapView;
	private TextView sellerNameView;
	private TextView sellerAddressView;
	private TextView checkRouteView;
	
	private AMap aMap; 
	private double lat;
	private double lng;
	private String sellerName;
	private String sellerAddress;

	/**
	 * The null check on `aMap` makes the marker and camera setup happen at most once per activity
	 * instance, even if this method is called again.
	 */
	private void setUpMap() {
		if (aMap == null) {
			aMap = mapView.getMap();

			MarkerOptions markerOptions = new MarkerOptions();
			LatLng latLng = new LatLng(lat, lng);
			markerOptions.position(latLng);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_business_address_location));
			// An anchor of (0, 0) pins the icon's top-left corner, not its center, to the
			// coordinate.
			markerOptions.anchor(0.0f, 0.0f);
			aMap.addMarker(markerOptions);
			
			// Zoom level 14 is applied together with the target in a single camera move, so no
			// intermediate view is drawn.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14.0f);
			aMap.moveCamera(cameraUpdate); 
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setMiddleText("地图");
		// The map view must receive `onCreate` before `getMap` is used in `setUpMap`, and it gets
		// the saved bundle so it can restore its own state.
		mapView.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// Without extras there is nothing to place on the map, so the screen closes at once.
		if (extras == null) {
			finish();
		} else {
			// `getDouble` yields 0.0 for a missing key, so absent coordinates put the marker at
			// (0, 0) instead of failing.
			lat = extras.getDouble(latExtra);
			lng = extras.getDouble(lngExtra);
			sellerName = extras.getString(sellerNameExtra);
			sellerAddress = extras.getString(sellerAddressExtra);

			setUpMap();

			sellerNameView.setText(sellerName);
			sellerAddressView.setText(sellerAddress);
		}

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_shop_address);
		mapView = (MapView) findViewById(R.id.mapview);
		sellerNameView = (TextView) findViewById(R.id.tv_seller_name);
		sellerAddressView = (TextView) findViewById(R.id.tv_seller_address);
		checkRouteView = (TextView) findViewById(R.id.tv_seller_check_route);

		checkRouteView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_seller_check_route:
			// Only the coordinates and address are forwarded; the seller name is not.
			startActivity(new Intent(this, TravelRouteActivity.class).putExtra(SellerAddressActivity.latExtra, lat)
					.putExtra(SellerAddressActivity.lngExtra, lng).putExtra(sellerAddressExtra, sellerAddress));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The superclass runs first, then the map view is torn down, matching the map SDK's
		// required lifecycle forwarding.
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
