package com.amap.api.a;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.LocationProviderProxy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class LocationManagerProxy
{
    private static LocationManagerProxy c;
    private Context e;
    private LocationManager b;
    private h d;
    private a_2 j;
    private ArrayList<PendingIntent> f;
    private Hashtable<String, LocationProviderProxy> g_2;
    private Vector<p> h_2;
    private Vector<p> i;
    static Object a;
    
    private LocationManagerProxy(final Context context) {
        this.b = null;
        this.d = null;
        this.f = new ArrayList<PendingIntent>();
        this.g_2 = new Hashtable<String, LocationProviderProxy>();
        this.h_2 = new Vector<p>();
        this.i = new Vector<p>();
        this.j = new a_2();
        this.b(context);
    }
    
    public static synchronized LocationManagerProxy getInstance(final Context context) {
        LocationManagerProxy instance = null;
        try {
            if (LocationManagerProxy.c == null) {
                LocationManagerProxy.c = new LocationManagerProxy(context);
            }
            instance = LocationManagerProxy.c;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return instance;
    }
    
    private synchronized void requestLocationUpdates(final String provider, final long minTime, final float minDistance, final AMapLocationListener listener, final boolean deliverAll) {
        try {
            if (this.d == null) {
                this.d = h.a(this.e.getApplicationContext(), this.b);
            }
            final String name = (provider == null) ? "lbs" : provider;
            if ("lbs".equals(name)) {
                if (this.d != null) {
                    this.d.a(minTime, minDistance, listener, "lbs", deliverAll);
                }
            }
            else if ("gps".equals(name)) {
                if (this.d != null) {
                    this.d.a(minTime, minDistance, listener, "gps", deliverAll);
                }
            }
            else {
                final Looper mainLooper = this.e.getMainLooper();
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                final p request = new p(minTime, minDistance, listener, name, false);
                this.h_2.add(request);
                this.b.requestLocationUpdates(name, minTime, minDistance, this.j, mainLooper);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    private static void b() {
        LocationManagerProxy.c = null;
    }
    
    private void b(final Context context) {
        try {
            this.e = context;
            this.b = (LocationManager)context.getSystemService("location");
            this.d = h.a(context.getApplicationContext(), this.b);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public void destroy() {
        try {
            final Object lock = LocationManagerProxy.a;
            synchronized (lock) {
                h.b();
                if (this.g_2 != null) {
                    this.g_2.clear();
                }
                if (this.h_2 != null) {
                    this.h_2.clear();
                }
                if (this.b != null) {
                    if (this.j != null) {
                        this.b.removeUpdates(this.j);
                    }
                    if (this.f != null) {
                        for (int index = 0; index < this.f.size(); ++index) {
                            final PendingIntent pendingIntent = this.f.get(index);
                            if (pendingIntent != null) {
                                this.b.removeUpdates(pendingIntent);
                            }
                        }
                    }
                }
                if (this.f != null) {
                    this.f.clear();
                }
                this.d = null;
                b();
                this.j = null;
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    @Deprecated
    public synchronized void requestLocationUpdates(final String provider, final long minTime, final float minDistance, final AMapLocationListener listener) {
        this.requestLocationUpdates(provider, minTime, minDistance, listener, false);
    }
    
    static {
        LocationManagerProxy.c = null;
        LocationManagerProxy.a = new Object();
    }
    
    class a_2 implements AMapLocationListener
    {
        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
        
        @Override
        public void onProviderEnabled(final String provider) {
        }
        
        @Override
        public void onProviderDisabled(final String provider) {
        }
        
        @Override
        public void onLocationChanged(final Location location) {
            try {
                if (location != null) {
                    final AMapLocation converted = new AMapLocation(location);
                    for (int index = 0; LocationManagerProxy.this.h_2 != null && index < LocationManagerProxy.this.h_2.size(); ++index) {
                        final p request = LocationManagerProxy.this.h_2.get(index);
                        if (request != null) {
                            try {
                                if (request.b != null) {
                                    request.b.onLocationChanged(converted);
                                }
                            }
                            catch (Throwable t) {}
                        }
                        if (request != null && request.a == -1L && LocationManagerProxy.this.i != null) {
                            LocationManagerProxy.this.i.add(request);
                        }
                    }
                    if (LocationManagerProxy.this.i != null && LocationManagerProxy.this.i.size() > 0 && LocationManagerProxy.this.h_2 != null) {
                        for (int index = 0; index < LocationManagerProxy.this.i.size(); ++index) {
                            LocationManagerProxy.this.h_2.remove(LocationManagerProxy.this.i.get(index));
                        }
                        LocationManagerProxy.this.i.clear();
                        if (LocationManagerProxy.this.h_2.size() == 0 && LocationManagerProxy.this.b != null && LocationManagerProxy.this.j != null) {
                            LocationManagerProxy.this.b.removeUpdates(LocationManagerProxy.this.j);
                        }
                    }
                }
                else {
                    for (int index = 0; LocationManagerProxy.this.h_2 != null && index < LocationManagerProxy.this.h_2.size(); ++index) {
                        final p request = LocationManagerProxy.this.h_2.get(index);
                        if (request != null && request.a == -1L && LocationManagerProxy.this.i != null) {
                            LocationManagerProxy.this.i.add(request);
                        }
                    }
                    if (LocationManagerProxy.this.i != null && LocationManagerProxy.this.i.size() > 0 && LocationManagerProxy.this.h_2 != null) {
                        for (int index = 0; index < LocationManagerProxy.this.i.size(); ++index) {
                            LocationManagerProxy.this.h_2.remove(LocationManagerProxy.this.i.get(index));
                        }
                        LocationManagerProxy.this.i.clear();
                        if (LocationManagerProxy.this.h_2.size() == 0 && LocationManagerProxy.this.b != null && LocationManagerProxy.this.j != null) {
                            LocationManagerProxy.this.b.removeUpdates(LocationManagerProxy.this.j);
                        }
                    }
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        
        @Override
        public void onLocationChanged(final AMapLocation location) {
        }
    }
}
