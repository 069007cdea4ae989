/*
 * Stores strings, and objects serialized to JSON text with fastjson, in a single private
 * SharedPreferences file that every method opens by the same name, so all keys share one
 * namespace. Objects are written as JSON text and parsed back into the requested class on read.
 */
package com.prinodor.haowan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

public class PreferenceStore {
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        T t = null;
        try {
            // A missing key reads as the empty string, and any parse exception is swallowed, so
            // the caller gets null instead of an error.
            t = JSON.parseObject(getString(context, key), clazz);
        } catch (Exception e) {
        }
        return t;
    }

    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, "");
    }

    public static void putObject(Context context, String key, Object object) {
        putString(context, key, JSON.toJSONString(object));
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "usual_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preferences.edit();
        e.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        e.commit();
    }

    public static String getStringOrDefault(Context context, String key,
            String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "usual_key", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

}
