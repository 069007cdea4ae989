package com.amap.api.a;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener
{
    void onLocationChanged(final AMapLocation location);
}
