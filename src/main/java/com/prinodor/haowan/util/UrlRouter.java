/*
 * Maps app URLs to Intents using rules loaded from the UrlFilter.xml asset, and opens URLs in the
 * in-app web view, through that mapping, or in an external browser. resolveIntent walks the rules
 * in file order and stops at the first whose scheme, host, segment count and fixed segments match;
 * typed placeholder segments turn URL values into extras. The winning rule then adds its own fixed
 * extras and either names the target activity or names a method that builds the final Intent.
 */
package com.prinodor.haowan.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.webkit.URLUtil;

import com.prinodor.haowan.ui.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UrlRouter {

    /**
     * Taken from the manifest element's package attribute and prefixed to rule class names that
     * start with a dot.
     */
    private static String packageName;

    /** url匹配的bean列表 */
    private static ArrayList<UrlFilterBean> urlFilters;

    /** 只加载一次配置文件 */
    private static boolean initialized = false;

    /**
     * Synchronized because the static rule list is loaded lazily here while UrlMatchTask calls in
     * from background threads. An empty url, or a URL that matches no rule, yields an Intent with
     * no component.
     */
    public static synchronized Intent resolveIntent(Context context, String url) throws URISyntaxException {

        Intent returnIntent = new Intent();

        if (TextUtils.isEmpty(url)) {
            TemplateLog.error("bacy", "链接地址不能为空！");
            return returnIntent;
        }

        /** 只加载一次配置文件
         即使引用程序不重启，配置文件也不能改变*/
        if (!initialized || urlFilters == null) {

            loadFilters(context);
        }

        Uri uri = Uri.parse(url);

        for (UrlFilterBean filter : urlFilters) {

            Uri oriUri = Uri.parse(filter.matchUrl);

            // A URL with no path segments, such as scheme plus host alone, can never match a rule.
            List<String> thisSegs = uri.getPathSegments();

            List<String> oriSegs = oriUri.getPathSegments();

            if (thisSegs == null) {
                continue;
            }

            if (thisSegs.isEmpty()) {
                continue;
            }

            // Scheme and host must be equal and the segment counts must agree, so each placeholder
            // stands for exactly one segment.
            if (!oriUri.getScheme().equals(uri.getScheme())) {
                continue;
            }

            if (!oriUri.getHost().equals(uri.getHost())) {
                continue;
            }

            if (thisSegs.size() != oriSegs.size()) {
                continue;
            }

            boolean matched = true;

            /** 路径扩展参数 */
            for (int i = 0, j = 0, count = thisSegs.size(); i < count; i++, j++) {

                String thisSeg = thisSegs.get(i);

                String oriSeg = oriSegs.get(j);

                if (!thisSeg.equals(oriSeg)) {
                    if (isTypedExtra(oriSeg)) {

                        // The key is everything after the two-character type prefix, URL-decoded.
                        // The value is the decoded URL segment.
                        String key = oriSeg.substring(2, oriSeg.length());

                        key = Uri.decode(key);

                        String value = Uri.decode(thisSeg);

                        try {

                            if (oriSeg.startsWith("S.")) {

                                returnIntent.putExtra(key, value);

                            } else if (oriSeg.startsWith("B.")) {

                                returnIntent.putExtra(key, Boolean.parseBoolean(value));
                            }

                            else if (oriSeg.startsWith("b.")) {

                                returnIntent.putExtra(key, Byte.parseByte(value));
                            }

                            else if (oriSeg.startsWith("c.")) {

                                returnIntent.putExtra(key, value.charAt(0));
                            } else if (oriSeg.startsWith("d.")) {

                                returnIntent.putExtra(key, Double.parseDouble(value));
                            } else if (oriSeg.startsWith("f.")) {

                                returnIntent.putExtra(key, Float.parseFloat(value));
                            } else if (oriSeg.startsWith("i.")) {

                                returnIntent.putExtra(key, Integer.parseInt(value));
                            } else if (oriSeg.startsWith("l.")) {

                                returnIntent.putExtra(key, Long.parseLong(value));
                            } else if (oriSeg.startsWith("s.")) {

                                returnIntent.putExtra(key, Short.parseShort(value));
                            } else {

                                throw new URISyntaxException(oriSeg, "unknown EXTRA type", i);
                            }

                        } catch (NumberFormatException nfe) {

                            // A value that does not parse for its type, such as abc under i.,
                            // rejects this rule and the next rule is tried.
                            matched = false;

                            break;
                        }

                        continue;
                    } else {

                        matched = false;

                        break;
                    }
                }
            }

            if (!matched) {
                // 前面已匹配的路径参数不能带到下一个规则
                returnIntent = new Intent();
            }

            if (matched) {

                String activityName = filter.className;

                // Example: with package attribute a.b and class .ui.Detail, the target becomes
                // a.b.ui.Detail. Names without a leading dot are used as written.
                if (!TextUtils.isEmpty(filter.className) && filter.className.startsWith(".")) {
                    activityName = packageName + filter.className;
                }

                String extra = filter.extra;

                if (!TextUtils.isEmpty(extra)) {
                    // The extra attribute holds semicolon-separated typed pairs such as
                    // i.count=3;S.tag=x, using the same prefixes as path placeholders. Entries
                    // with no key (an = at index 2 or earlier) and unknown prefixes are skipped.
                    // These extras are applied after path extras, so they overwrite path values
                    // with the same key. Parse errors here are not caught and propagate to the
                    // caller.
                    String[] extras = extra.split("\\;");

                    for (int i = 0; i < extras.length; i++) {

                        String subExtra = extras[i];

                        int equalExtra = subExtra.indexOf('=');

                        if (equalExtra > 2) {
                            String key = subExtra.substring(2, equalExtra);

                            key = Uri.decode(key);

                            String value = subExtra.substring(equalExtra + 1, subExtra.length());

                            value = Uri.decode(value);

                            if (subExtra.startsWith("S.")) {

                                returnIntent.putExtra(key, value);
                            } else if (subExtra.startsWith("B.")) {

                                returnIntent.putExtra(key, Boolean.parseBoolean(value));
                            }

                            else if (subExtra.startsWith("b.")) {

                                returnIntent.putExtra(key, Byte.parseByte(value));
                            }

                            else if (subExtra.startsWith("c.")) {

                                returnIntent.putExtra(key, value.charAt(0));
                            } else if (subExtra.startsWith("d.")) {

                                returnIntent.putExtra(key, Double.parseDouble(value));
                            } else if (subExtra.startsWith("f.")) {

                                returnIntent.putExtra(key, Float.parseFloat(value));
                            } else if (subExtra.startsWith("i.")) {

                                returnIntent.putExtra(key, Integer.parseInt(value));
                            } else if (subExtra.startsWith("l.")) {

                                returnIntent.putExtra(key, Long.parseLong(value));
                            } else if (subExtra.startsWith("s.")) {

                                returnIntent.putExtra(key, Short.parseShort(value));
                            }
                        }
                    }
                }

                // For route rules, the named method must take (Context, Intent). It receives the
                // extras-filled Intent, and its return value becomes the result. It is invoked
                // statically or on a new instance made with the no-argument constructor. Any
                // reflection failure is printed, and the Intent built so far is returned.
                if ("route".equals(filter.type)) {

                    try {
                        Class<?> clazz = Class.forName(activityName);

                        Method m = clazz.getDeclaredMethod(filter.method, Context.class, Intent.class);

                        if (Modifier.isStatic(m.getModifiers())) {
                            returnIntent = (Intent)m.invoke(clazz, context, returnIntent);
                        } else {
                            returnIntent = (Intent)m.invoke(clazz.newInstance(), context, returnIntent);
                        }

                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        Class<?> activityClass = Class.forName(activityName);

                        // If the class cannot be found, the Intent keeps its extras but gets no
                        // component.
                        returnIntent.setClass(context, activityClass);

                        if (!(context instanceof Activity)) {
                            returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Only the first matching rule is used, so the order of rules in the XML decides
                // priority.
                break;
            }
        }

        TemplateLog.debug("bacy", returnIntent != null && returnIntent.getExtras() != null ? returnIntent.getExtras()
            .toString() : "");

        return returnIntent;
    }

    /**
     * initialized is set only after a full parse, so a failed load is retried on the next
     * resolveIntent call.
     */
    public static void loadFilters(Context context) {

        try {
            parseUrlFilterXml(context);

            initialized = true;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isTypedExtra(String seg) {

        return seg.startsWith("S.") || seg.startsWith("B.") || seg.startsWith("b.") || seg.startsWith("c.")
            || seg.startsWith("d.") || seg.startsWith("f.") || seg.startsWith("i.") || seg.startsWith("l.")
            || seg.startsWith("s.");
    }

    /**
     * Each manifest start tag creates a fresh rule list, and each bean tag appends a rule read
     * from its class, match_url, method, type and extra attributes. Attributes that are absent are
     * stored as null. An empty package attribute keeps the package name from any earlier load.
     */
    private static void parseUrlFilterXml(Context context) throws IOException, XmlPullParserException {

        XmlPullParser pullParser = Xml.newPullParser();

        InputStream stream = context.getAssets().open("UrlFilter.xml");

        pullParser.setInput(stream, "UTF-8");

        int evtType = pullParser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT) {

            switch (evtType) {

                case XmlPullParser.START_TAG:

                    String tag = pullParser.getName();

                    if ("manifest".equals(tag)) {

                        urlFilters = new ArrayList<UrlFilterBean>();

                        String packagename = pullParser.getAttributeValue(null, "package");

                        if (!TextUtils.isEmpty(packagename)) {
                            packageName = packagename;
                        }

                    } else if ("bean".equals(tag)) {

                        String activity = pullParser.getAttributeValue(null, "class");

                        String urlStr = pullParser.getAttributeValue(null, "match_url");

                        UrlFilterBean uFilter = new UrlFilterBean(activity, urlStr);

                        uFilter.method = pullParser.getAttributeValue(null, "method");
                        uFilter.type = pullParser.getAttributeValue(null, "type");
                        uFilter.extra = pullParser.getAttributeValue(null, "extra");

                        urlFilters.add(uFilter);
                    }

                    break;
            }

            evtType = pullParser.next();
        }
    }

    /**
     * Network URLs, meaning http or https as judged by URLUtil.isNetworkUrl, open in
     * WebViewActivity. Anything else is resolved asynchronously by UrlMatchTask and started only
     * if the resolved Intent is non-null.
     */
    public static void openUrl(Context context, String urlStr) {

        if (TextUtils.isEmpty(urlStr)) {
            TemplateLog.error("bacy", "跳转链接不能为空！");
            return;
        }

        TemplateLog.debug("url", "startActivity urlStr=" + urlStr);

        if (URLUtil.isNetworkUrl(urlStr)) {
            WebViewActivity.start(context, urlStr, "", false, true);
        } else {
            new UrlMatchTask(context, urlStr).execute();
        }

    }

    /**
     * The system picks the handling app. If no app can handle the URI, the failure is logged
     * instead of thrown.
     */
    public static void openInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TemplateLog.error("bacy", "没有程序能打开这个请求！！");
        }
    }

    /**
     * One rule read from a bean element of UrlFilter.xml. A type of route selects method
     * invocation; any other value, including null, makes className the plain activity target.
     */
    public static class UrlFilterBean {

        public UrlFilterBean(String clsName, String url) {
            this.matchUrl = url;

            this.className = clsName;
        }

        /** url匹配类型 */
        public String type;

        /** url匹配地址 */
        public String matchUrl;

        /** 匹配成功后的启动目标类名 */
        public String className;

        /** 路由时调用的方法名 */
        public String method;

        /** 额外参数 */
        public String extra;

        @Override
        public String toString() {
            return "UrlFilter [type=" + type + ", matchUrl=" + matchUrl + ", className=" + className + ", method="
                + method + ", extra=" + extra + "]";
        }
    }
}
