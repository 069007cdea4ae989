package com.amap.api.a;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

public class h
{
    private Context k;
    Vector<p> a;
    l b;
    k c;
    private volatile Thread p;
    boolean d;
    boolean f;
    boolean g;
    private a_2 l;
    static h j;
    private AMapLocation n;
    private AMapLocation o;
    private Vector<p> m;
    long e_3;
    long i;
    private long q;
    private float r;
    i h_2;
    
    private h(final Context context, final LocationManager manager) {
        this.a = null;
        this.l = null;
        this.m = new Vector<p>();
        this.b = null;
        this.c = null;
        this.d = false;
        this.f = true;
        this.g = true;
        this.q = 2000L;
        this.r = 10.0f;
        this.k = context;
        this.d();
        if (Looper.myLooper() == null) {
            this.l = new a_2(context.getMainLooper());
        }
        else {
            this.l = new a_2();
        }
        this.b = new l(context, manager, this.l, this);
        this.c = new k(context, this.l, this);
        this.a(false);
        this.b(true);
        this.g = true;
        this.h_2 = new i(this, context);
    }
    
    public static synchronized h a(final Context context, final LocationManager manager) {
        if (h.j == null) {
            h.j = new h(context, manager);
        }
        return h.j;
    }
    
    static synchronized void b() {
        if (h.j != null) {
            h.j.c();
        }
        h.j = null;
    }
    
    private void b(final boolean value) {
        this.f = value;
    }
    
    private void d() {
        this.a = new Vector<p>();
    }
    
    void a() {
        if (this.c != null) {
            this.c.b(false);
        }
        if (this.p != null) {
            this.p.interrupt();
            this.p = null;
        }
    }
    
    void a(final long minTime, final float minDistance, final AMapLocationListener listener, final String provider, final boolean deliverAll) {
        this.q = minTime;
        this.r = minDistance;
        if (listener != null) {
            final p request = new p(minTime, minDistance, listener, provider, deliverAll);
            if (!this.a.contains(request)) {
                this.a.add(request);
            }
            if ("gps".equals(provider)) {
                this.b.a(minTime, minDistance);
            }
            else if ("lbs".equals(provider)) {
                if (this.g) {
                    this.b.a(minTime, minDistance);
                }
                this.c.a(minTime);
                this.b(true);
                if (this.p == null) {
                    this.c.b(true);
                    this.p = new Thread(this.c);
                    this.p.start();
                }
            }
        }
    }
    
    void a(final AMapLocationListener listener) {
        int size = (this.a != null) ? this.a.size() : 0;
        for (int index = 0; index < size; ++index) {
            final p request = this.a.get(index);
            if (request == null) {
                this.a.remove(index);
                --size;
                --index;
            }
            else if (request.b == null || listener.equals(request.b)) {
                this.a.remove(request);
                --size;
                --index;
            }
        }
        if (this.a == null || this.a.size() == 0) {
            this.a(false);
            this.b(false);
            this.a();
            if (this.b != null) {
                this.b.b();
            }
        }
    }
    
    void a(final boolean value) {
        this.d = value;
    }
    
    void c() {
        if (this.b != null) {
            this.b.b();
            this.b.a();
            this.b = null;
        }
        if (this.c != null) {
            this.c.b();
        }
        if (this.a != null) {
            this.a.clear();
        }
        this.a(false);
    }
    
    class a_2 extends Handler
    {
        public a_2() {
        }
        
        public a_2(final Looper looper) {
            super(looper);
            Looper.prepare();
        }
        
        @Override
        public void handleMessage(final Message message) {
            try {
                if (message != null && message.what == 100 && h.this.a != null) {
                    try {
                        h.this.n = (AMapLocation)message.obj;
                        if (h.this.n != null && h.this.n.i() != null && h.this.n.i().length() > 0) {
                            h.this.o = h.this.n;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    for (final p request : h.this.a) {
                        if (request.b != null) {
                            final AMapLocation location = (AMapLocation)message.obj;
                            // 未要求全部回调时，跳过带错误码的定位结果
                            if (!request.c && location.c().a() != 0) {
                                continue;
                            }
                            try {
                                request.b.onLocationChanged(location);
                            }
                            catch (Throwable t) {}
                        }
                        if (request.c && request.a == -1L && h.this.m != null) {
                            h.this.m.add(request);
                        }
                    }
                    if (h.this.m != null && h.this.m.size() > 0) {
                        for (int index = 0; index < h.this.m.size(); ++index) {
                            h.this.a(h.this.m.get(index).b);
                        }
                        h.this.m.clear();
                    }
                    if (h.this.n != null) {
                        com.amap.api.a.a.e.a(h.this.k, h.this.n);
                    }
                }
            }
            catch (Throwable t) {}
        }
    }
}
