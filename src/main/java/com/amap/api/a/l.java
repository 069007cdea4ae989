package com.amap.api.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/** GPS 定位：向 LocationManager 要 "gps" 更新，每个位置以 what=100 发给 h 的 Handler */
public class l implements LocationListener
{
    private LocationManager a;
    private Handler b;
    
    l(final Context context, final LocationManager manager, final Handler handler, final h owner) {
        this.a = (manager != null) ? manager : (LocationManager)context.getSystemService("location");
        this.b = handler;
    }
    
    void a(final long minTime, final float minDistance) {
        if (this.a == null || this.b == null) {
            return;
        }
        try {
            this.a.requestLocationUpdates("gps", minTime, minDistance, this, this.b.getLooper());
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    void b() {
        if (this.a != null) {
            this.a.removeUpdates(this);
        }
    }
    
    void a() {
        this.a = null;
        this.b = null;
    }
    
    @Override
    public void onLocationChanged(final Location location) {
        final Handler handler = this.b;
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
