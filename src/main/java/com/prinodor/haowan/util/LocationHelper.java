/*
 * Keeps one process-wide listener on the AMap location service and writes each fix into the
 * application object and preferences. A request with any interval other than thirty minutes is
 * one-shot: the first fix goes to the registered listener, the client is destroyed, and a
 * thirty-minute request is started. Fixes from that thirty-minute request are only stored and are
 * not passed to the listener.
 */
package com.prinodor.haowan.util;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.a.AMapLocation;
import com.amap.api.a.AMapLocationListener;
import com.amap.api.a.LocationManagerProxy;
import com.prinodor.haowan.BaseApp;

public class LocationHelper implements AMapLocationListener {

    private static LocationHelper instance;

    private BaseApp               app = BaseApp.getInstance();

    private OnLocatedListener     listener;

    private LocationManagerProxy  locationClient;

    private int                   intervalMillis;

    private LocationHelper() {

    }

    /**
     * Creates the single shared instance lazily on first call.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }

        return instance;
    }

    /**
     * The thirty-minute call comes from scheduleNextLocation, which runs right after stopLocating
     * has cleared the client, so only other intervals need the teardown here. Updates come from
     * the provider named lbs with a 10-metre minimum distance.
     */
    public void startLocating(int interval) {

        this.intervalMillis = interval;

        if (intervalMillis != 30 * 60 * 1000) {

            stopLocating();
        }

        locationClient = LocationManagerProxy.getInstance(app);
        // Register a location listener.
        locationClient.requestLocationUpdates("lbs", interval, 10.0F, this);

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {

            app.latitude = amapLocation.getLatitude();

            app.longitude = amapLocation.getLongitude();

            /** 把位置保存到本地 */
            PreferenceStore.putString(app, "gd_lat", app.latitude + "");

            // Coordinates are also stored as strings under the keys gd_lat and gd_lng through
            // PreferenceStore.
            PreferenceStore.putString(app, "gd_lng", app.longitude + "");

            // Order matters here: the listener sees the fix before the client is destroyed and the
            // thirty-minute cycle begins.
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

    /**
     * The plain platform Location callback is empty; only the AMapLocation overload handles fixes.
     */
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

            locationClient.destroy();
        }

        locationClient = null;
    }

    public interface OnLocatedListener {
        public void onLocated(AMapLocation amapLocation);
    }

}
