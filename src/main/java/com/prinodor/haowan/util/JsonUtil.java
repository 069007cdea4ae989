/*
 * Turns JSON text into plain maps and lists. Values are read as strings, and a string starting
 * with "{" or "[" is parsed again recursively, so nesting becomes a tree of Map and List with
 * String leaves. Each method returns null for null input, and an empty or partly filled collection
 * when parsing fails, because the exceptions are swallowed.
 */
package com.prinodor.haowan.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json解析工具
 * 
 */
public class JsonUtil {

    // 解析单个map<String,Object>
    public static Map<String, Object> parseMap(String json) {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String objStr = jo.getString(key);
                    // The type is chosen by the first character of the value's text. For example,
                    // {"a":{"b":1},"c":[{"d":2}],"e":5} gives a → {b="1"}, c → [{d="2"}] and e →
                    // "5". A plain string value that begins with "{" is parsed too, and becomes an
                    // empty map if it is not valid JSON.
                    if (objStr.indexOf("{") == 0) {
                        map.put(key.trim(), parseMap(objStr));
                    } else if (objStr.indexOf("[") == 0) {
                        map.put(key.trim(), parseList(objStr));
                    } else {
                        map.put(key.trim(), objStr.trim());
                    }
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

    // 解析list<Map<String,Object>>
    public static List<Map<String, Object>> parseList(String json) {
        if (json == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                String item = ja.get(i) + "";

                // Only object elements are kept, so [{"a":1},2,"x"] yields a list with one map.
                if (item.indexOf("{") == 0) {
                    list.add(parseMap(item));
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    public static List<String> parseStringList(String json) {
        if (json == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                // getString converts non-string elements to text, so [1,true] becomes
                // ["1","true"].
                list.add(ja.getString(i));
            }
        } catch (Exception e) {
        }

        return list;
    }
}
