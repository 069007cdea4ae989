package com.prinodor.haowan.browse;

import static com.prinodor.haowan.browse.SearchTest.find;
import static com.prinodor.haowan.browse.SearchTest.names;
import static com.prinodor.haowan.browse.SearchTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.ConsultListActivity;
import com.prinodor.haowan.ui.CouponListActivity;
import com.prinodor.haowan.ui.HomeActivity;
import com.prinodor.haowan.ui.OrderDetailActivity;
import com.prinodor.haowan.ui.SearchResultActivity;
import com.prinodor.haowan.ui.SplashActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.util.JsBridge;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UrlRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private StandInServer server;
    private BaseApp app;
    private String privacy;

    @Before
    public void setUp() {
        server = TestHost.start();
        app = BaseApp.getInstance();
        privacy = server.url() + "/user/default/userPrivacy";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** WebViewActivity as the app's callers open it through WebViewActivity.start. */
    private WebViewActivity web(String url, boolean hasTitleBar) {
        WebViewActivity.start(app, url, "", false, hasTitleBar);
        return open(WebViewActivity.class);
    }

    private static WebView view(WebViewActivity page) {
        return find(page, R.id.webView);
    }

    private static JsBridge bridge(WebViewActivity page) {
        return (JsBridge) shadowOf(view(page)).getJavascriptInterface("toolbox");
    }

    /** Taps a target of the share sheet on screen and returns what was shared. */
    private static Map<String, Object> shareTo(int target) {
        ShareSDK.reset();
        ShareSDK.installAccount(Wechat.NAME, "wx-token", "wx-openid");
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(String.valueOf(target)).performClick();
        return ShareSDK.shared().get(0);
    }

    /**
     * The JSON the app handed to the page's JS function fn, read from the string literal as the page's script reads it.
     * A javascript: URL runs in the page and leaves it at its URL, which the shadow WebView would take the script for.
     */
    private static JSONObject jsArgument(WebView view, String fn, String page) {
        String js = shadowOf(view).getLastLoadedUrl();
        assertTrue(js.startsWith("javascript:"));
        shadowOf(view).pushEntryToHistory(page);
        return JSON.parseObject((String) JSON.parse(js.substring(js.indexOf(fn + "(") + fn.length() + 1, js.length() - 1)));
    }

    /** What the WebView reports once the page has loaded: page finished, and its title. */
    private static void loaded(WebViewActivity page, String title) {
        WebView view = view(page);
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        assertEquals(View.VISIBLE, page.titleBar.getRightView1().getVisibility());
    }

    @Test
    public void w3PageLoadsWithItsTitleAndBackStepsThroughHistory() {
        WebViewActivity.start(app, "tel:4008008888", "", false, true);
        assertNull(shadowOf(app).getNextStartedActivity());
        WebViewActivity page = web(privacy, true);
        WebView view = view(page);
        assertEquals(privacy, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled() && view.getSettings().getDomStorageEnabled());
        assertTrue(view.getSettings().getUserAgentString().endsWith(" haowan/" + SystemUtil.getAppVersion(app)));
        loaded(page, "好玩星球用户协议");
        assertEquals("好玩星球用户协议", page.titleBar.getMiddleTextView().getText().toString());
        shadowOf(view).setCanGoBack(true);
        page.titleBar.getLeftView().performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(view).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void w4ShareSendsThePagesInfoOrElseItsTitleAndUrl() throws Exception {
        String url = server.url() + "/item/default/content?id=2003&part=intro";
        WebViewActivity page = web(url, true);
        loaded(page, "上海迪士尼乐园一日票");
        page.titleBar.getRightView1().performClick();
        assertEquals("javascript:mmb_getShareInfo('Android')", shadowOf(view(page)).getLastLoadedUrl());
        bridge(page).notifyAndroid_doShare(URLEncoder.encode("{\"share_string\":\"迪士尼一日票\",\"share_desc\":\"奇幻童话城堡\","
                + "\"share_img_url\":\"\",\"share_url\":\"" + url + "\"}", "UTF-8"));
        Map<String, Object> shared = shareTo(2);
        assertEquals("迪士尼一日票", shared.get("title"));
        assertEquals(url + "&channel=app_share_wechat", shared.get("url"));

        WebViewActivity silent = web(privacy, true);
        loaded(silent, "好玩星球用户协议");
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        silent.titleBar.getRightView1().performClick();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != sheet);
        shared = shareTo(2);
        assertEquals("好玩星球用户协议", shared.get("title"));
        assertEquals(privacy + "?channel=app_share_wechat", shared.get("url"));
    }

    @Test
    public void bridgeShareInfoWithoutUrlUsesTheDefaultAndBadInfoSharesThePage() throws Exception {
        WebViewActivity page = web(privacy, true);
        loaded(page, "好玩星球用户协议");
        bridge(page).notifyAndroid_doShare(URLEncoder.encode("{\"share_string\":\"好玩\",\"share_desc\":\"\",\"share_img_url\":\"\"}", "UTF-8"));
        assertEquals(app.defaultShareUrl + "?channel=app_share_wechat", shareTo(2).get("url"));
        bridge(page).notifyAndroid_doShare(URLEncoder.encode("{\"share_string\":\"好玩\"}", "UTF-8"));
        Map<String, Object> shared = shareTo(2);
        assertEquals("好玩星球用户协议", shared.get("title"));
        assertEquals(privacy + "?channel=app_share_wechat", shared.get("url"));
    }

    @Test
    public void w5PageGetsTheUserOrNotLoggedIn() {
        String invite = server.url() + "/wap/user/userInvite";
        WebViewActivity page = web(invite, true);
        bridge(page).getUserInfo("", "onUser");
        JSONObject out = jsArgument(view(page), "onUser", invite);
        assertEquals("0", out.getString("success"));
        assertFalse(out.containsKey("data"));
        TestHost.login();
        PreferenceStore.putString(app, "gd_lat", "31.23");
        PreferenceStore.putString(app, "gd_lng", "121.47");
        bridge(page).notifyAndroid_getUserInfo("");
        out = jsArgument(view(page), "notify_getUserInfo", invite);
        assertEquals("1", out.getString("success"));
        assertEquals(UserApi.getInstance().getUser().sid, out.getString(""));
        assertEquals(31.23, out.getDoubleValue("lat"), 0);
        assertEquals("1001", JSON.parseObject(out.getString("data")).getString("user_id"));

        // a page of another site opened in the web screen is not handed the session or the user
        String other = "https://www.example.com/activity.html";
        WebViewActivity elsewhere = web(other, true);
        bridge(elsewhere).notifyAndroid_getUserInfo("");
        out = jsArgument(view(elsewhere), "notify_getUserInfo", other);
        assertEquals("0", out.getString("success"));
        assertFalse(out.containsKey("") || out.containsKey("data"));
    }

    @Test
    public void w6ConfirmAnswersTheButtonPressedAndLocationAsks() {
        WebViewActivity page = web(privacy, true);
        WebView view = view(page);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        List<Boolean> confirmed = new ArrayList<>();
        JsResult[] results = new JsResult[2];
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int i = 0; i < 2; i++) {
            results[i] = new JsResult(r -> confirmed.add(r.getResult()));
            chrome.onJsConfirm(view, privacy, "确定离开？", results[i]);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("提示", shadowOf(dialog).getTitle().toString());
            dialog.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(results[0]).wasCancelled());
        assertEquals(Collections.singletonList(true), confirmed);

        boolean[] allowed = new boolean[1];
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> allowed[0] = allow);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1 请求获取您的位置信息", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
    }

    @Test
    public void w7StartPageLogsInOrOpensCoupons() throws Exception {
        String start = server.url() + "/wap/default/start";
        server.conf().put("start_active_url", start);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        WebViewActivity page = open(WebViewActivity.class);
        assertNull(page.titleBar);
        assertEquals(start, shadowOf(view(page)).getLastLoadedUrl());
        HttpURLConnection form = (HttpURLConnection) new URL(start).openConnection();
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("mobile=13800000000&password=haowan123".getBytes(StandardCharsets.UTF_8));
        }
        String html;
        try (InputStream in = form.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("splashInvoke\\((\".*?\")\\)").matcher(html);
        assertTrue(call.find());
        bridge(page).splashInvoke(JSON.parseObject("[" + call.group(1) + "]", List.class).get(0).toString());
        assertTrue(UserApi.getInstance().isLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        TestHost.await(() -> !server.calls("/user/default/setDevice").isEmpty());

        WebViewActivity again = web(start, false);
        bridge(again).userInvoke();
        assertEquals(CouponListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void w8InAppLinkOpensItsScreen() {
        WebViewActivity page = web(privacy, true);
        WebView view = view(page);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "com.iyaya.haowan://list/%E4%BA%B2%E5%AD%90%E6%B4%BB%E5%8A%A8"));
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        SearchResultActivity list = open(SearchResultActivity.class);
        assertEquals("亲子活动", list.titleBar.getMiddleTextView().getText().toString());
        ListView results = find(list, R.id.listView);
        TestHost.await(() -> names(results).size() == 5);
    }

    @Test
    public void urlRouterTypedExtrasAndLinksThatMatchNothing() throws Exception {
        Intent order = UrlRouter.resolveIntent(app, "com.iyaya.haowan://order/88/1/true");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(Arrays.asList("88", 1, true), values(order.getExtras(), "order_id", "order_pay_status", "need_image"));
        assertEquals(99.5, UrlRouter.resolveIntent(app, "com.iyaya.haowan://coupons/2001/99.5").getExtras().get("price"));
        Intent search = UrlRouter.resolveIntent(app, "com.iyaya.haowan://search/%E8%BF%AA%E5%A3%AB%E5%B0%BC");
        assertEquals(Arrays.asList("TYPE_KEYWORD", "迪士尼"), values(search.getExtras(), "type", "key_word"));
        Intent mine = UrlRouter.resolveIntent(app, "com.iyaya.haowan://consult/mine");
        assertEquals(ConsultListActivity.class.getName(), mine.getComponent().getClassName());
        assertNull(mine.getExtras());

        Field filters = UrlRouter.class.getDeclaredField("urlFilters");
        filters.setAccessible(true);
        Object real = filters.get(null);
        filters.set(null, new ArrayList<>(Collections.singletonList(new UrlRouter.UrlFilterBean(
                HomeActivity.class.getName(), "com.iyaya.haowan://t/l.l/b.b/s.s/f.f/c.c"))));
        try {
            Bundle typed = UrlRouter.resolveIntent(app, "com.iyaya.haowan://t/9000000000/7/3/1.5/x").getExtras();
            assertEquals(Arrays.asList(9000000000L, (byte) 7, (short) 3, 1.5f, 'x'), values(typed, "l", "b", "s", "f", "c"));
        } finally {
            filters.set(null, real);
        }

        shadowOf(app).checkActivities(true);
        for (String link : new String[] {"com.iyaya.haowan://orders/abc", "com.iyaya.haowan://nosuch/1", "weixin://dl/chat"}) {
            UrlRouter.openUrl(app, link);
        }
        UrlRouter.openUrl(app, "com.iyaya.haowan://home/1");
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("tab_index", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static List<Object> values(Bundle extras, String... keys) {
        List<Object> out = new ArrayList<>();
        for (String key : keys) {
            out.add(extras.get(key));
        }
        return out;
    }

    @Test
    public void w9NonWebLinkOpensAnotherApp() {
        WebViewActivity page = web(privacy, true);
        WebView view = view(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, server.url() + "/user/default/payPrivacy"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008008888"));
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("tel:4008008888", other.getDataString());
    }

    @Test
    public void w10DownloadLinkGoesToTheSystem() {
        DownloadListener download = shadowOf(view(web(privacy, true))).getDownloadListener();
        String apk = server.url() + "/static/apk/haowan_1.0.apk";
        download.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1024);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(apk, viewer.getDataString());
        shadowOf(app).checkActivities(true);
        download.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1024);
        assertEquals("无法打开下载链接", ShadowToast.getTextOfLatestToast());
    }
}
