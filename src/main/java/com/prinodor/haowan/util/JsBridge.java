/*
 * Binds a WebView to its hosting activity. It configures the WebView's settings and client,
 * exposes itself to page scripts as "toolbox", and runs the native actions the page asks for.
 * Script calls arrive off the main thread, so methods that touch the activity or the page pass
 * their work to the UI thread through runOnUiThread or small Runnable classes that read this
 * bridge's package-visible fields. share() calls a page function and schedules ShareCheckTask 50
 * ms later. notifyAndroid_doShare starts the native share from the data the page sends.
 */
package com.prinodor.haowan.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.callback.PageCallback;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.ui.BaseActivity;
import com.prinodor.haowan.ui.CouponListActivity;
import com.prinodor.haowan.ui.HomeActivity;

import java.net.URLDecoder;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@Instrumented
public class JsBridge {

    /**
     * Page script run by share(); onCallJs adds the "javascript:" prefix before loading it.
     */
    private static final String JS_SHARE_FUNC = "mmb_getShareInfo('Android')";
    private static final int WHAT_SHARE = 1;

    BaseActivity mActivity;
    /**
     * When true, JsWebViewClient sends every clicked link to UrlRouter instead of loading it in
     * this WebView.
     */
    protected boolean mUseWebviewLink;
    /**
     * Optional listener that is told false when a share cannot be started; while it is null,
     * nobody is notified.
     */
    PageCallback mCallbackForWebview;
    private WebView mWebView;
    /**
     * Runs the delayed share check posted by share().
     */
    Handler mHandler = new BridgeHandler(this);

    /**
     * Holds the most recent share check; each share() call replaces it.
     */
    Runnable mRunnable;

    @SuppressLint("JavascriptInterface")
    public JsBridge(BaseActivity activity, WebView webView, boolean useWebviewLink) {
        this.mWebView = webView;
        this.mActivity = activity;
        mUseWebviewLink = useWebviewLink;
        initWebSettings(activity, webView);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        // Every public method marked @JavascriptInterface becomes callable from page scripts as
        // toolbox.<method>.
        webView.addJavascriptInterface(this, "toolbox");
        webView.setDownloadListener(new BridgeDownloadListener(this));
    }


    /**
     * Opens the home screen and finishes the current activity; does nothing when no activity is
     * held. Used by splashSkip and SplashInvokeTask.
     */
    final void joinToHome() {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, HomeActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    /**
     * Builds the logged-out reply, e.g. {"success":"0","version":<app version>}; returns an empty
     * string if building the JSON fails.
     */
    private String noLogin() {
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("success", "0");
            object.put("version", SystemUtil.getAppVersion(mActivity));
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Runs script in the page by loading it as a javascript: URL through the instrumentation
     * wrapper.
     */
    private void onCallJs(String js) {
        WebView webView = mWebView;
        js = "javascript:" + js;
        if (webView instanceof WebView) {
            WebviewInstrumentation.loadUrl(webView,js);
        } else {
            webView.loadUrl(js);
        }
    }

    public PageCallback getCallbackForWebview() {
        return mCallbackForWebview;
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void getUserInfo(String manager_info, final String type) {
        // A stored coordinate that is not a number makes parseDouble throw before any reply is
        // sent.
        double lat = Double.parseDouble(PreferenceStore.getStringOrDefault(mActivity, "gd_lat", "0.0"));
        double lng = Double.parseDouble(PreferenceStore.getStringOrDefault(mActivity, "gd_lng", "0.0"));
        User user = UserApi.getInstance().getUser();
        String json = "";
        if (UserApi.getInstance().isLoggedIn()) {
            try {
                JSONObject object = new JSONObject();
                // Coordinates are added only when positive, so the "0.0" defaults, and any
                // negative value, leave the key out.
                if (lat > 0.0) {
                    object.put("lat", lat);
                }
                if (lng > 0.0) {
                    object.put("lng", lng);
                }
                object.put("", user.sid);
                object.put("success", "1");
                // The user goes in as a JSON string nested inside the object, not as a nested
                // object.
                object.put("data", JSON.toJSONString(user));
                object.put("version", SystemUtil.getAppVersion(mActivity));
                json = object.toString();
            } catch (Exception e) {
                // Any failure while building the logged-in reply falls back to the logged-out one.
                json = noLogin();
            }
        } else {
            json = noLogin();
        }
        final String data = json;
        // 网页的调用不在WebView的线程上：到主线程按当前页面判断，登录信息只交给本应用域名下的页面，数据作为JS字符串传入
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a missing page URL into "null", which has no scheme or
                // authority, so it never matches and the logged-out reply is sent.
                Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
                Uri host = Uri.parse(BaseApp.getInstance().webBaseUrl);
                // Scheme and authority (host plus port) must both be equal, so http and https on
                // the same host count as different sites.
                boolean own = TextUtils.equals(page.getScheme(), host.getScheme()) && TextUtils.equals(page.getAuthority(), host.getAuthority());
                String str = "javascript:" + type + "(" + JSON.toJSONString(own ? data : noLogin()) + ")";
                onCallJs(str);
            }
        });
    }

    // 初始化webview的配置
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebSettings(BaseActivity activity, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 启用HTML5 localStorage支持
        webSettings.setDomStorageEnabled(true);
        // 开启数据库支持
        webSettings.setDatabaseEnabled(true);
        // A single private app directory serves as both the web database path and the geolocation
        // database path.
        String databasePath = activity.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        // 是否支持缩放工具栏
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放工具栏
        if(ViewTreeUtils.shouldHideZoomControls()) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);// 设置是否支持JavaScript
        // Appends " haowan/<app version>" to the default user agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " haowan/" + SystemUtil.getAppVersion(activity));
        webView.setScrollBarStyle(0);// 滚动条在页面内覆盖显示，不占用空间
        // 配置客户端处理WebView的事件
        webView.setWebViewClient(new JsWebViewClient(this, activity));
    }

    /**
     * Receives URL-encoded JSON. share_string, share_desc and share_img_url are required, because
     * getString throws when a key is absent. Any failure, whether bad encoding, bad JSON or a
     * missing key, sends false to the page callback on the UI thread.
     */
    @JavascriptInterface
    public void notifyAndroid_doShare(final String data) {
        try {
            String dataStr = URLDecoder.decode(data, "UTF-8");
            JSONObject o = new JSONObject(dataStr);
            final String share_string = o.getString("share_string");
            final String share_desc = o.getString("share_desc");
            final String share_img_url = o.getString("share_img_url");
            // A missing or empty share_url falls back to the app's default share URL.
            final String url = TextUtils.isEmpty(o.optString("share_url")) ? BaseApp.getInstance().defaultShareUrl : o.optString("share_url");
            mActivity.runOnUiThread(new ShareTask(this, share_string, share_desc, url, share_img_url));
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallbackForWebview != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallbackForWebview.onResult(false);
                    }
                });
            }
        }
    }

    /**
     * Replies through the page function notify_getUserInfo; getUserInfo receives manager_info but
     * never reads it.
     */
    @JavascriptInterface
    public void notifyAndroid_getUserInfo(String manager_info) {
        getUserInfo(manager_info, "notify_getUserInfo");
    }


    public void setCallbackForWebview(PageCallback callbackForWebview) {
        mCallbackForWebview = callbackForWebview;
    }

    /**
     * The share check runs 50 ms later and reports failure unless ShareManager has marked a share
     * as started by then.
     */
    public void share() {
        onCallJs(JS_SHARE_FUNC);
        mRunnable = new ShareCheckTask(this);
        mHandler.postDelayed(mRunnable, 50);
    }

    /**
     * Saving the user JSON and going home both happen on the UI thread through SplashInvokeTask.
     */
    @JavascriptInterface
    public void splashInvoke(String json) {
        mActivity.runOnUiThread(new SplashInvokeTask(this, json));
    }

    /**
     * Unlike splashInvoke, this calls joinToHome directly on the calling thread.
     */
    @JavascriptInterface
    public void splashSkip() {
        joinToHome();
    }

    @JavascriptInterface
    public void userInvoke() {
        mActivity.startActivity(new Intent(mActivity, CouponListActivity.class));
        mActivity.finish();
    }


}
