package com.prinodor.haowan.ui;

import com.prinodor.haowan.util.LocationUtil;

class TravelRouteLocationListener implements LocationUtil.LocationListener2 {
    private final TravelRouteDetailActivity activity;

    TravelRouteLocationListener(TravelRouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(com.amap.api.a.e amapLocation) {
        activity.currentLocation = amapLocation;
        if (activity.locationFixed && activity.locationSource != null && amapLocation != null) {
            activity.locationSource.a(amapLocation);
            double latitude = amapLocation.getLatitude();
            double longitude = amapLocation.getLongitude();
            com.amap.api.maps2d.d_2 mapUpdate =
                    com.amap.api.maps2d.e.a(new com.amap.api.maps2d.a.e(latitude, longitude));
            activity.map.a(mapUpdate, 1000L, new TravelMapAnimListener(this));
        }
    }
}
