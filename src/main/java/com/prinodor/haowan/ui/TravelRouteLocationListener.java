/*
 * Records each location update on the route detail activity and, once the location is fixed,
 * forwards it to the map's location source and pans the camera there.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.util.LocationHelper;

class TravelRouteLocationListener implements LocationHelper.OnLocatedListener {
    private final TravelRouteDetailActivity activity;

    TravelRouteLocationListener(TravelRouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(com.amap.api.a.AMapLocation amapLocation) {
        // This is stored before the checks, so currentLocation is overwritten even with null.
        activity.currentLocation = amapLocation;
        if (activity.locationFixed && activity.locationSource != null && amapLocation != null) {
            activity.locationSource.onLocationChanged(amapLocation);
            double latitude = amapLocation.getLatitude();
            double longitude = amapLocation.getLongitude();
            com.amap.api.maps2d.CameraUpdate mapUpdate =
                    com.amap.api.maps2d.CameraUpdateFactory.changeLatLng(new com.amap.api.maps2d.model.LatLng(latitude, longitude));
            // The pan lasts 1000 ms and reports completion to a TravelMapAnimListener built on
            // this listener.
            activity.map.animateCamera(mapUpdate, 1000L, new TravelMapAnimListener(this));
        }
    }
}
