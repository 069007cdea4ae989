/*
 * Builds the parameter map for each API request. Device, version, channel, time, screen and
 * session values are merged with the caller's parameters, then signed with an MD5 digest over the
 * sorted pairs plus the user's private key. The private key is removed again before the map is
 * returned. Device id, OS version, app version and channel are read once per builder, while the
 * user and the time are read on every build.
 */
package com.prinodor.haowan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.base.core.http.HttpRequest;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求参数构建辅助类
 *
 */
public class RequestParamsBuilder {

    /**
     * Static and shared by all builders. Set when a notification is tapped, and cleared by the
     * first build that uses it, so only one request is tagged.
     */
    public static boolean fromNoticeBar = false;

    private String deviceId;
    private String osVersion;
    private String appVersion;
    private String channel;

    public RequestParamsBuilder(Context context) {
        this.deviceId = SystemUtil.getDeviceId(context);
        this.osVersion = Build.VERSION.RELEASE;
        this.appVersion = SystemUtil.getAppVersion(context);
        loadChannel(context);
    }

    private void loadChannel(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL manifest meta-data. If the lookup fails or the meta-data
            // bundle is null, the channel falls back to "channel"; if the key is absent, the
            // channel is null.
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            channel = "channel";
            e.printStackTrace();
        }
    }

    /**
     * Excludes some names, among them file, act and what, then sorts the rest and joins them as
     * key=value with "&". For example, {b=2, a=1, act=x} plus key k gives "a=1&b=2&private_key=k",
     * whose MD5 is stored as "sign".
     */
    private static void signParams(Map<String, String> params) {
        User user = UserApi.getInstance().getUser();
        // The key is added before sorting so it becomes part of the signed string, and it is
        // removed at the end so it is never sent.
        params.put("private_key", user.pkey);
        Set<String> keys = params.keySet();
        List<String> keysList = new ArrayList<String>();
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String name = it.next();
            if (!"".equals(name) && !"file".equals(name) && !"act".equals(name) && !"what".equals(name)) {
                keysList.add(name);
            }
        }

        // Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
        Collections.sort(keysList);

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < keysList.size(); i++) {
            // A null value appears in the signed string as "null".
            sb.append(keysList.get(i)).append("=").append(params.get(keysList.get(i)));

            if (i != keysList.size() - 1) {
                sb.append("&");
            }
        }

        String md5 = TextUtil.md5(sb.toString());
        params.put("sign", md5);
        params.remove("private_key");
    }

    public Map<String, String> buildRequestParams(Map<String, String> map) {
        Map<String, String> params = new BaseParams().getParams();
        params.put("device_id", deviceId);
        params.put("os_version", osVersion);
        params.put("app_version", appVersion);
        params.put("app_client_id", "2");
        params.put("channel", channel);
        // A millisecond timestamp, so the signature changes with each call.
        params.put("time", System.currentTimeMillis() + "");
        params.put("screen_width", SystemUtil.screenWidth() + "");
        params.put("screen_height", SystemUtil.screenHeight() + "");
        User user = UserApi.getInstance().getUser();

        params.put("", user.sid);

        if (fromNoticeBar) {
            params.put("_from_", "notice_bar");
            fromNoticeBar = false;
        }
        // Caller entries are added after the defaults, so they replace any default of the same
        // name, and they are signed together with them.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        signParams(params);
        return params;
    }

    /**
     * Moves the query string from the URL into params, changing reqData in place and returning it.
     * For example, "a/b?x=1&y=%20z&k" becomes url "a/b" with x="1" and y=" z". Pairs without "=",
     * like k, are dropped, and a split limit of 2 keeps any later "=" in the value.
     */
    public HttpRequest extractUrlParams(HttpRequest reqData) {
        if(reqData!=null && reqData.url!=null) {
            int idx = reqData.url.indexOf("?");
            if(idx!=-1) {
                String queryString = reqData.url.substring(idx + 1);
                reqData.url = reqData.url.substring(0,idx);
                String[] params = queryString.split("&");
                if(reqData.params ==null) {
                	reqData.params = new HashMap<>();
                }
                for(String param : params) {
                    String keyValuePair[] = param.split("\\=", 2);
                    if(keyValuePair!=null && keyValuePair.length==2) {
                        reqData.params.put(Uri.decode(keyValuePair[0]),Uri.decode(keyValuePair[1]));
                    }
                }
            }
        }
        return reqData;
    }

    /**
     * Each instance starts with a new empty HashMap, and getParams returns that same map, not a
     * copy.
     */
    public static class BaseParams {

        private Map<String, String> params;

        public BaseParams() {
            params = new HashMap<String, String>();
        }

        public Map<String, String> getParams() {
            return params;
        }
    }

}
