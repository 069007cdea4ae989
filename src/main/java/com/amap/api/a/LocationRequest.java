package com.amap.api.a;

/** 一条定位请求：间隔、监听者、是否连带错误结果也回调 */
public class LocationRequest
{
    long minTime;
    AMapLocationListener listener;
    boolean deliverAll;
    float minDistance;
    String provider;
    
    LocationRequest(final long minTime, final float minDistance, final AMapLocationListener listener, final String provider, final boolean deliverAll) {
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.listener = listener;
        this.provider = provider;
        this.deliverAll = deliverAll;
    }
}
