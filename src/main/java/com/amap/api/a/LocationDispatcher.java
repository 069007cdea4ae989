package com.amap.api.a;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

public class LocationDispatcher
{
    private Context context;
    Vector<LocationRequest> requests;
    GpsLocationProvider gpsProvider;
    LbsLocationProvider lbsProvider;
    private volatile Thread lbsThread;
    boolean d;
    boolean f;
    boolean gpsForLbs;
    private LocationHandler handler;
    static LocationDispatcher instance;
    private AMapLocation lastLocation;
    private AMapLocation o;
    private Vector<LocationRequest> finishedRequests;
    long e_3;
    long i;
    private long minTime;
    private float minDistance;
    i h_2;
    
    private LocationDispatcher(final Context context, final LocationManager manager) {
        this.requests = null;
        this.handler = null;
        this.finishedRequests = new Vector<LocationRequest>();
        this.gpsProvider = null;
        this.lbsProvider = null;
        this.d = false;
        this.f = true;
        this.gpsForLbs = true;
        this.minTime = 2000L;
        this.minDistance = 10.0f;
        this.context = context;
        this.initRequests();
        if (Looper.myLooper() == null) {
            this.handler = new LocationHandler(context.getMainLooper());
        }
        else {
            this.handler = new LocationHandler();
        }
        this.gpsProvider = new GpsLocationProvider(context, manager, this.handler, this);
        this.lbsProvider = new LbsLocationProvider(context, this.handler, this);
        this.a(false);
        this.b(true);
        this.gpsForLbs = true;
        this.h_2 = new i(this, context);
    }
    
    public static synchronized LocationDispatcher getInstance(final Context context, final LocationManager manager) {
        if (LocationDispatcher.instance == null) {
            LocationDispatcher.instance = new LocationDispatcher(context, manager);
        }
        return LocationDispatcher.instance;
    }
    
    static synchronized void destroyInstance() {
        if (LocationDispatcher.instance != null) {
            LocationDispatcher.instance.destroy();
        }
        LocationDispatcher.instance = null;
    }
    
    private void b(final boolean value) {
        this.f = value;
    }
    
    private void initRequests() {
        this.requests = new Vector<LocationRequest>();
    }
    
    void stopLbs() {
        if (this.lbsProvider != null) {
            this.lbsProvider.setRunning(false);
        }
        if (this.lbsThread != null) {
            this.lbsThread.interrupt();
            this.lbsThread = null;
        }
    }
    
    void requestLocationUpdates(final long minTime, final float minDistance, final AMapLocationListener listener, final String provider, final boolean deliverAll) {
        this.minTime = minTime;
        this.minDistance = minDistance;
        if (listener != null) {
            final LocationRequest request = new LocationRequest(minTime, minDistance, listener, provider, deliverAll);
            if (!this.requests.contains(request)) {
                this.requests.add(request);
            }
            if ("gps".equals(provider)) {
                this.gpsProvider.start(minTime, minDistance);
            }
            else if ("lbs".equals(provider)) {
                if (this.gpsForLbs) {
                    this.gpsProvider.start(minTime, minDistance);
                }
                this.lbsProvider.setInterval(minTime);
                this.b(true);
                if (this.lbsThread == null) {
                    this.lbsProvider.setRunning(true);
                    this.lbsThread = new Thread(this.lbsProvider);
                    this.lbsThread.start();
                }
            }
        }
    }
    
    void removeUpdates(final AMapLocationListener listener) {
        int size = (this.requests != null) ? this.requests.size() : 0;
        for (int index = 0; index < size; ++index) {
            final LocationRequest request = this.requests.get(index);
            if (request == null) {
                this.requests.remove(index);
                --size;
                --index;
            }
            else if (request.listener == null || listener.equals(request.listener)) {
                this.requests.remove(request);
                --size;
                --index;
            }
        }
        if (this.requests == null || this.requests.size() == 0) {
            this.a(false);
            this.b(false);
            this.stopLbs();
            if (this.gpsProvider != null) {
                this.gpsProvider.stop();
            }
        }
    }
    
    void a(final boolean value) {
        this.d = value;
    }
    
    void destroy() {
        if (this.gpsProvider != null) {
            this.gpsProvider.stop();
            this.gpsProvider.release();
            this.gpsProvider = null;
        }
        if (this.lbsProvider != null) {
            this.lbsProvider.stop();
        }
        if (this.requests != null) {
            this.requests.clear();
        }
        this.a(false);
    }
    
    class LocationHandler extends Handler
    {
        public LocationHandler() {
        }
        
        public LocationHandler(final Looper looper) {
            super(looper);
            Looper.prepare();
        }
        
        @Override
        public void handleMessage(final Message message) {
            try {
                if (message != null && message.what == 100 && LocationDispatcher.this.requests != null) {
                    try {
                        LocationDispatcher.this.lastLocation = (AMapLocation)message.obj;
                        if (LocationDispatcher.this.lastLocation != null && LocationDispatcher.this.lastLocation.i() != null && LocationDispatcher.this.lastLocation.i().length() > 0) {
                            LocationDispatcher.this.o = LocationDispatcher.this.lastLocation;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    for (final LocationRequest request : LocationDispatcher.this.requests) {
                        if (request.listener != null) {
                            final AMapLocation location = (AMapLocation)message.obj;
                            // 未要求全部回调时，跳过带错误码的定位结果
                            if (!request.deliverAll && location.getErrorInfo().getErrorCode() != 0) {
                                continue;
                            }
                            try {
                                request.listener.onLocationChanged(location);
                            }
                            catch (Throwable t) {}
                        }
                        if (request.deliverAll && request.minTime == -1L && LocationDispatcher.this.finishedRequests != null) {
                            LocationDispatcher.this.finishedRequests.add(request);
                        }
                    }
                    if (LocationDispatcher.this.finishedRequests != null && LocationDispatcher.this.finishedRequests.size() > 0) {
                        for (int index = 0; index < LocationDispatcher.this.finishedRequests.size(); ++index) {
                            LocationDispatcher.this.removeUpdates(LocationDispatcher.this.finishedRequests.get(index).listener);
                        }
                        LocationDispatcher.this.finishedRequests.clear();
                    }
                    if (LocationDispatcher.this.lastLocation != null) {
                        com.amap.api.a.a.LastLocationStore.save(LocationDispatcher.this.context, LocationDispatcher.this.lastLocation);
                    }
                }
            }
            catch (Throwable t) {}
        }
    }
}
