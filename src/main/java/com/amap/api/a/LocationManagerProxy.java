/*
 * Wraps the system LocationManager in a lazily created singleton. Requests for "lbs" (also used
 * when the provider is null) and "gps" go to LocationDispatcher. Any other provider is registered
 * directly with the system through one shared SystemLocationListener, which fans each fix out to
 * the recorded LocationRequest entries on the main looper. Requests whose minTime is -1 are
 * one-shot: they are dropped after the next callback, and the system listener is unregistered once
 * none remain. destroy tears all this down and clears the singleton, so the next getInstance
 * builds a fresh proxy.
 */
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
    private static LocationManagerProxy instance;
    private Context context;
    private LocationManager locationManager;
    private LocationDispatcher dispatcher;
    private SystemLocationListener systemListener;
    private ArrayList<PendingIntent> pendingIntents;
    private Hashtable<String, LocationProviderProxy> providerProxies;
    /**
     * Active requests for providers other than "lbs" and "gps"; SystemLocationListener reads it on
     * every callback.
     */
    private Vector<LocationRequest> requests;
    /**
     * Scratch list of one-shot requests to remove. It is filled during a callback and emptied
     * after the removals, so requests is not changed while it is being iterated.
     */
    private Vector<LocationRequest> finishedRequests;
    /**
     * Serializes destroy; created in the static initializer.
     */
    static Object lock;
    
    /**
     * The collections and the system listener are created before init, which sets context,
     * locationManager and dispatcher.
     */
    private LocationManagerProxy(final Context context) {
        this.locationManager = null;
        this.dispatcher = null;
        this.pendingIntents = new ArrayList<PendingIntent>();
        this.providerProxies = new Hashtable<String, LocationProviderProxy>();
        this.requests = new Vector<LocationRequest>();
        this.finishedRequests = new Vector<LocationRequest>();
        this.systemListener = new SystemLocationListener();
        this.init(context);
    }
    
    /**
     * Synchronized so only one proxy is built; returns null if construction throws, and ignores
     * the context on later calls.
     */
    public static synchronized LocationManagerProxy getInstance(final Context context) {
        LocationManagerProxy instance = null;
        try {
            if (LocationManagerProxy.instance == null) {
                LocationManagerProxy.instance = new LocationManagerProxy(context);
            }
            instance = LocationManagerProxy.instance;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return instance;
    }
    
    private synchronized void requestLocationUpdates(final String provider, final long minTime, final float minDistance, final AMapLocationListener listener, final boolean deliverAll) {
        try {
            // The dispatcher is null when init failed to get it or after destroy; it is fetched
            // again here.
            if (this.dispatcher == null) {
                this.dispatcher = LocationDispatcher.getInstance(this.context.getApplicationContext(), this.locationManager);
            }
            // For example, a null provider is treated as "lbs" and goes to the dispatcher, while
            // "network" falls through to the last branch.
            final String name = (provider == null) ? "lbs" : provider;
            if ("lbs".equals(name)) {
                if (this.dispatcher != null) {
                    this.dispatcher.requestLocationUpdates(minTime, minDistance, listener, "lbs", deliverAll);
                }
            }
            else if ("gps".equals(name)) {
                if (this.dispatcher != null) {
                    this.dispatcher.requestLocationUpdates(minTime, minDistance, listener, "gps", deliverAll);
                }
            }
            else {
                // Updates are delivered on the context's main looper, so SystemLocationListener
                // runs on the main thread; a looper is also prepared on the calling thread if it
                // lacks one.
                final Looper mainLooper = this.context.getMainLooper();
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // The fifth argument is false here whatever deliverAll is; deliverAll reaches only
                // dispatcher requests.
                final LocationRequest request = new LocationRequest(minTime, minDistance, listener, name, false);
                this.requests.add(request);
                this.locationManager.requestLocationUpdates(name, minTime, minDistance, this.systemListener, mainLooper);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    private static void clearInstance() {
        LocationManagerProxy.instance = null;
    }
    
    private void init(final Context context) {
        try {
            this.context = context;
            this.locationManager = (LocationManager)context.getSystemService("location");
            this.dispatcher = LocationDispatcher.getInstance(context.getApplicationContext(), this.locationManager);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Serialized on the static lock rather than on this object. It destroys the shared dispatcher,
     * unregisters the system listener and every stored PendingIntent, and clears the collections
     * and the singleton. Afterwards this object has a null dispatcher and systemListener, so
     * callers should get a new instance through getInstance.
     */
    public void destroy() {
        try {
            final Object lock = LocationManagerProxy.lock;
            synchronized (lock) {
                LocationDispatcher.destroyInstance();
                if (this.providerProxies != null) {
                    this.providerProxies.clear();
                }
                if (this.requests != null) {
                    this.requests.clear();
                }
                // Unregistering needs both locationManager and systemListener, so it runs before
                // systemListener is set to null below.
                if (this.locationManager != null) {
                    if (this.systemListener != null) {
                        this.locationManager.removeUpdates(this.systemListener);
                    }
                    if (this.pendingIntents != null) {
                        for (int index = 0; index < this.pendingIntents.size(); ++index) {
                            final PendingIntent pendingIntent = this.pendingIntents.get(index);
                            if (pendingIntent != null) {
                                this.locationManager.removeUpdates(pendingIntent);
                            }
                        }
                    }
                }
                if (this.pendingIntents != null) {
                    this.pendingIntents.clear();
                }
                this.dispatcher = null;
                clearInstance();
                this.systemListener = null;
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
        // The singleton starts empty and the destroy lock exists from class load on.
        LocationManagerProxy.instance = null;
        LocationManagerProxy.lock = new Object();
    }
    
    /**
     * Receives system fixes for directly registered providers; the status and provider callbacks
     * do nothing.
     */
    class SystemLocationListener implements AMapLocationListener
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
                    for (int index = 0; LocationManagerProxy.this.requests != null && index < LocationManagerProxy.this.requests.size(); ++index) {
                        final LocationRequest request = LocationManagerProxy.this.requests.get(index);
                        if (request != null) {
                            try {
                                if (request.listener != null) {
                                    request.listener.onLocationChanged(converted);
                                }
                            }
                            catch (Throwable t) {}
                        }
                        // Collected here and removed after the loop, because removing inside the
                        // index loop would shift later entries and skip one.
                        if (request != null && request.minTime == -1L && LocationManagerProxy.this.finishedRequests != null) {
                            LocationManagerProxy.this.finishedRequests.add(request);
                        }
                    }
                    if (LocationManagerProxy.this.finishedRequests != null && LocationManagerProxy.this.finishedRequests.size() > 0 && LocationManagerProxy.this.requests != null) {
                        for (int index = 0; index < LocationManagerProxy.this.finishedRequests.size(); ++index) {
                            LocationManagerProxy.this.requests.remove(LocationManagerProxy.this.finishedRequests.get(index));
                        }
                        LocationManagerProxy.this.finishedRequests.clear();
                        if (LocationManagerProxy.this.requests.size() == 0 && LocationManagerProxy.this.locationManager != null && LocationManagerProxy.this.systemListener != null) {
                            LocationManagerProxy.this.locationManager.removeUpdates(LocationManagerProxy.this.systemListener);
                        }
                    }
                }
                else {
                    for (int index = 0; LocationManagerProxy.this.requests != null && index < LocationManagerProxy.this.requests.size(); ++index) {
                        final LocationRequest request = LocationManagerProxy.this.requests.get(index);
                        if (request != null && request.minTime == -1L && LocationManagerProxy.this.finishedRequests != null) {
                            LocationManagerProxy.this.finishedRequests.add(request);
                        }
                    }
                    if (LocationManagerProxy.this.finishedRequests != null && LocationManagerProxy.this.finishedRequests.size() > 0 && LocationManagerProxy.this.requests != null) {
                        for (int index = 0; index < LocationManagerProxy.this.finishedRequests.size(); ++index) {
                            LocationManagerProxy.this.requests.remove(LocationManagerProxy.this.finishedRequests.get(index));
                        }
                        LocationManagerProxy.this.finishedRequests.clear();
                        if (LocationManagerProxy.this.requests.size() == 0 && LocationManagerProxy.this.locationManager != null && LocationManagerProxy.this.systemListener != null) {
                            LocationManagerProxy.this.locationManager.removeUpdates(LocationManagerProxy.this.systemListener);
                        }
                    }
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        
        /**
         * Does nothing; fixes arrive through the Location overload above.
         */
        @Override
        public void onLocationChanged(final AMapLocation location) {
        }
    }
}
