package com.prinodor.haowan.util;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.a.e;
import com.amap.api.a.f;
import com.amap.api.a.g;
import com.prinodor.haowan.BaseApp;

public class LocationHelper implements f {

    private static LocationHelper instance;

    private BaseApp               app = BaseApp.getInstance();

    private OnLocatedListener     listener;

    private g                     locationClient;

    private int                   intervalMillis;

    private LocationHelper() {

    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }

        return instance;
    }

    public void startLocating(int interval) {

        this.intervalMillis = interval;

        if (intervalMillis != 30 * 60 * 1000) {

            stopLocating();
        }

        locationClient = g.a(app);
        // Register a location listener.
        locationClient.a("lbs", interval, 10.0F, this);

    }

    @Override
    public void a(e amapLocation) {

        if (amapLocation != null) {

            app.latitude = amapLocation.getLatitude();

            app.longitude = amapLocation.getLongitude();

            /** 把位置保存到本地 */
            PreferenceStore.putString(app, "gd_lat", app.latitude + "");

            PreferenceStore.putString(app, "gd_lng", app.longitude + "");

            if (intervalMillis != 30 * 60 * 1000) {

                if (listener != null) {

                    listener.onLocated(amapLocation);
                }

                stopLocating();

                this.scheduleNextLocation();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    public void setListener(OnLocatedListener listener) {
        this.listener = listener;
    }

    public void scheduleNextLocation() {

        startLocating(30 * 60 * 1000);
    }

    public void stopLocating() {

        if (locationClient != null) {

            locationClient.a();
        }

        locationClient = null;
    }

    public interface OnLocatedListener {
        public void onLocated(e amapLocation);
    }

}
