package com.amap.api.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

/**
 * "lbs" 定位线程：每隔一段时间取一次位置，以 what=100 发给 h 的 Handler。
 * 不问高德定位服务器，取 LocationManager 各来源里最新的已知位置；没有位置时发一个带错误码的结果。
 */
public class k implements Runnable
{
    /** 没有任何已知位置 */
    static final int NO_FIX = 1;
    private static final String[] PROVIDERS = { "network", "gps", "passive" };
    private final LocationManager a;
    private final Handler b;
    private volatile long c;
    private volatile boolean d;
    private volatile Thread e;
    
    k(final Context context, final Handler handler, final h owner) {
        this.a = (LocationManager)context.getSystemService("location");
        this.b = handler;
        this.c = 2000L;
    }
    
    void a(final long interval) {
        this.c = interval;
    }
    
    void b(final boolean running) {
        this.d = running;
    }
    
    void b() {
        this.d = false;
        final Thread thread = this.e;
        if (thread != null) {
            thread.interrupt();
        }
    }
    
    @Override
    public void run() {
        this.e = Thread.currentThread();
        try {
            while (this.d) {
                final AMapLocation location = this.c();
                if (this.d) {
                    this.b.obtainMessage(100, location).sendToTarget();
                }
                Thread.sleep(this.c);
            }
        }
        catch (InterruptedException ex) {
            // 停止定位
        }
        finally {
            this.e = null;
        }
    }
    
    private AMapLocation c() {
        Location best = null;
        for (final String provider : PROVIDERS) {
            try {
                final Location known = (this.a == null) ? null : this.a.getLastKnownLocation(provider);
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
            failed.a(new com.amap.api.a.a.a_2(NO_FIX));
            return failed;
        }
        final AMapLocation location = new AMapLocation(best);
        location.setProvider("lbs");
        return location;
    }
}
