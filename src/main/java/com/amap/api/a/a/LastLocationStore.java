package com.amap.api.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/** 记下最近一次回调出去的位置（SharedPreferences "amap_last_location"） */
public class LastLocationStore
{
    public static void save(final Context context, final com.amap.api.a.AMapLocation location) {
        if (context == null || location == null) {
            return;
        }
        final SharedPreferences.Editor editor = context.getSharedPreferences("amap_last_location", 0).edit();
        editor.putString("lat", String.valueOf(location.getLatitude()));
        editor.putString("lng", String.valueOf(location.getLongitude()));
        editor.putLong("time", location.getTime());
        editor.putString("provider", location.getProvider());
        editor.apply();
    }
}
