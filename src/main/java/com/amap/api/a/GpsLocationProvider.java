package com.amap.api.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/** GPS 定位：向 LocationManager 要 "gps" 更新，每个位置以 what=100 发给 LocationDispatcher 的 Handler */
public class GpsLocationProvider implements LocationListener
{
    private LocationManager locationManager;
    private Handler handler;
    
    GpsLocationProvider(final Context context, final LocationManager manager, final Handler handler, final LocationDispatcher owner) {
        this.locationManager = (manager != null) ? manager : (LocationManager)context.getSystemService("location");
        this.handler = handler;
    }
    
    void start(final long minTime, final float minDistance) {
        if (this.locationManager == null || this.handler == null) {
            return;
        }
        try {
            this.locationManager.requestLocationUpdates("gps", minTime, minDistance, this, this.handler.getLooper());
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    void stop() {
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this);
        }
    }
    
    void release() {
        this.locationManager = null;
        this.handler = null;
    }
    
    @Override
    public void onLocationChanged(final Location location) {
        final Handler handler = this.handler;
        if (location != null && handler != null) {
            handler.obtainMessage(100, new AMapLocation(location)).sendToTarget();
        }
    }
    
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
    
    @Override
    public void onProviderEnabled(final String provider) {
    }
    
    @Override
    public void onProviderDisabled(final String provider) {
    }
}
