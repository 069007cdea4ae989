package com.amap.api.a;

/** 一条定位请求：间隔、监听者、是否连带错误结果也回调 */
public class p
{
    long a;
    AMapLocationListener b;
    boolean c;
    float d;
    String e;
    
    p(final long minTime, final float minDistance, final AMapLocationListener listener, final String provider, final boolean deliverAll) {
        this.a = minTime;
        this.d = minDistance;
        this.b = listener;
        this.e = provider;
        this.c = deliverAll;
    }
}
