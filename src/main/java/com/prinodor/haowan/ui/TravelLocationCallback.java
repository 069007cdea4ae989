/*
 * Uses a location fix as the route start: it marks the activity located, stores the coordinates on
 * the app object and as the start point, labels the start field, and reselects the travel mode.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.util.LocationHelper;

class TravelLocationCallback implements LocationHelper.OnLocatedListener {
    private final TravelRouteActivity activity;

    TravelLocationCallback(TravelRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(com.amap.api.a.AMapLocation amapLocation) {
        // A null location changes nothing.
        if (amapLocation != null) {
            activity.located = true;
            float latitude = (float) amapLocation.getLatitude();
            float longitude = (float) amapLocation.getLongitude();
            activity.app.latitude = latitude;
            activity.app.longitude = longitude;
            activity.startPoint = new com.amap.api.services.core.LatLonPoint(latitude, longitude);
            activity.startText.setText("我的位置");
            activity.reselectTravelMode();
        }
    }
}
