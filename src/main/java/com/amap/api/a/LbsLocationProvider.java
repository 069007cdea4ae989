package com.amap.api.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

/**
 * "lbs" 定位线程：每隔一段时间取一次位置，以 what=100 发给 LocationDispatcher 的 Handler。
 * 不问高德定位服务器，取 LocationManager 各来源里最新的已知位置；没有位置时发一个带错误码的结果。
 */
public class LbsLocationProvider implements Runnable
{
    /** 没有任何已知位置 */
    static final int NO_FIX = 1;
    private static final String[] PROVIDERS = { "network", "gps", "passive" };
    private final LocationManager locationManager;
    private final Handler handler;
    private volatile long interval;
    private volatile boolean running;
    private volatile Thread thread;
    
    LbsLocationProvider(final Context context, final Handler handler, final LocationDispatcher owner) {
        this.locationManager = (LocationManager)context.getSystemService("location");
        this.handler = handler;
        this.interval = 2000L;
    }
    
    void setInterval(final long interval) {
        this.interval = interval;
    }
    
    void setRunning(final boolean running) {
        this.running = running;
    }
    
    void stop() {
        this.running = false;
        final Thread thread = this.thread;
        if (thread != null) {
            thread.interrupt();
        }
    }
    
    @Override
    public void run() {
        this.thread = Thread.currentThread();
        try {
            while (this.running) {
                final AMapLocation location = this.lastKnownLocation();
                if (this.running) {
                    this.handler.obtainMessage(100, location).sendToTarget();
                }
                Thread.sleep(this.interval);
            }
        }
        catch (InterruptedException ex) {
            // 停止定位
        }
        finally {
            this.thread = null;
        }
    }
    
    private AMapLocation lastKnownLocation() {
        Location best = null;
        for (final String provider : PROVIDERS) {
            try {
                final Location known = (this.locationManager == null) ? null : this.locationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
            catch (Throwable t) {
                // 没有这个来源或没有权限
            }
        }
        if (best == null) {
            final AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorInfo(new com.amap.api.a.a.ErrorInfo(NO_FIX));
            return failed;
        }
        final AMapLocation location = new AMapLocation(best);
        location.setProvider("lbs");
        return location;
    }
}
