package com.amap.api.a;

import android.location.LocationListener;

public interface f extends LocationListener
{
    void a(final e location);
}
