package com.prinodor.haowan.accel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.albetor.sdk.config.model.SdkConfig;
import com.albetor.sdk.proxy.AbstractProxy;
import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.ProxyHolder;
import com.albetor.sdk.proxy.session.ProxyManager;
import com.albetor.sdk.proxy.session.ProxyOptions;
import com.albetor.sdk.report.auth.ServiceReport;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.server.CloudEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProxyManagerTest {
    private static final String PROBE = "CPU-Rates: 1.0\r\nX-PO-RTT: 10";
    private final BaseApp app = BaseApp.getInstance();
    private StandInServer server;
    private CloudEndpoints cloud;

    @Before
    public void setUp() {
        server = TestHost.start();
        cloud = CloudEndpoints.of(server);
    }

    @After
    public void tearDown() {
        AbstractProxy proxy = ProxyHolder.get();
        if (proxy != null) {
            proxy.destroy();
        }
        server.stop();
    }

    /** Starts the SDK again as BaseApp does, now that the host setting (the cloud address) is the stand-in server. */
    private ProxyManager restart(String config) throws Exception {
        cloud.config = JSON.parseObject(config);
        ProxyHolder.get().destroy();
        app.getSharedPreferences("com.maa.sdk", Context.MODE_PRIVATE).edit().clear().commit();
        return ProxyManager.create(app, new ProxyOptions());
    }

    /** Switches the active network (type -1: none) and tells the app. */
    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages of the reports the cloud received that contain the text. */
    private List<String> reported(String text) {
        List<String> found = new ArrayList<>();
        for (JSONObject report : cloud.reports) {
            if (report.getString("message").contains(text)) {
                found.add(report.getString("message"));
            }
        }
        return found;
    }

    private static int urlCount(ProxyManager pm) {
        return pm.getCacheStore().getInt("app_url_counts", 0);
    }

    @Test
    public void appStartRunsTheLocalProxyForTheAppsTrafficUntilDestroyed() {
        ProxyManager pm = (ProxyManager) ProxyHolder.get();
        assertEquals("127.0.0.1", pm.getAddress().getHost());
        int before = urlCount(pm);
        TestHost.login();
        assertTrue(urlCount(pm) >= before + 2);
        pm.destroy();
        assertNull(ProxyHolder.get());
        assertNull(pm.getAddress());
        int after = urlCount(pm);
        TestHost.login();
        assertEquals(2, server.calls("/user/default/login").size());
        assertEquals(after, urlCount(pm));
    }

    @Test
    public void authAtStartAndOnNetworkChangeAppliesTheCloudConfig() throws Exception {
        String hijackUrl = server.url() + "/app/global/conf";
        ProxyManager pm = restart("{\"hijack\":{\"period\":1,\"urls\":[\"" + hijackUrl + "\"]}}");
        // the config is saved and its hijack timer runs at once: the daemon checks the URL and reports
        TestHost.await(() -> !reported("hijack").isEmpty());
        JSONObject hijack = JSON.parseObject(reported("hijack").get(0));
        assertEquals(hijackUrl, hijack.getString("url"));
        assertEquals(200, hijack.getIntValue("code"));
        assertEquals(hijackUrl, SdkConfig.parse(pm.getCacheStore().getSavedConfig()).getHijackConfig().getUrls()[0]);
        assertEquals(0, cloud.auths.get(0).getIntValue("mode"));
        assertEquals(app.getPackageName(), cloud.auths.get(0).getJSONObject("device").getString("package"));
        network(ConnectivityManager.TYPE_WIFI);
        TestHost.await(() -> cloud.auths.size() == 2);
        assertEquals(1, cloud.auths.get(1).getIntValue("mode"));
    }

    @Test
    public void repeatedAuthFailuresSwitchTheProxyOffAtTheThird() throws Exception {
        cloud.failAuth = "device not allowed";
        ProxyManager pm = restart("{}");
        TestHost.await(() -> pm.getCacheStore().getInt("auth_failure_count", 0) == 1);
        network(ConnectivityManager.TYPE_WIFI);
        TestHost.await(() -> pm.getCacheStore().getInt("auth_failure_count", 0) == 2);
        assertEquals("", pm.getAuthError());
        assertTrue(pm.isProxyEnabled());
        network(ConnectivityManager.TYPE_MOBILE);
        TestHost.await(() -> !pm.getAuthError().isEmpty());
        assertEquals("device not allowed", pm.getAuthError());
        assertFalse(pm.isProxyEnabled());
        assertEquals(3, cloud.authFailures.get());
    }

    @Test
    public void oneNodeIsActivatedWithoutASpeedTest() throws Exception {
        ProxyManager pm = restart("{\"speed_test\":{\"nodes\":[\"127.0.12.4\"],\"urls\":[\"http://a.test/p\"]}}");
        TestHost.await(() -> "127.0.12.4".equals(pm.getCurrentBundle().getServer()));
        assertTrue(cloud.speedTests.isEmpty());
    }

    @Test
    public void speedTestActivatesTheFastestNodeAndTheAppsTrafficGoesThroughIt() throws Exception {
        try (SpeedTesterTest.Node slow = new SpeedTesterTest.Node("127.0.12.2", 150, PROBE);
             SpeedTesterTest.Node fast = new SpeedTesterTest.Node("127.0.12.3", 0, PROBE)) {
            ProxyManager pm = restart("{\"speed_test\":{\"nodes\":[\"127.0.12.2\",\"127.0.12.3\"],\"urls\":[\"http://a.test/p\"]},"
                    + "\"bundles\":{\"default\":{\"host\":\"127.0.12.2\"}}}");
            TestHost.await(() -> "127.0.12.3".equals(pm.getCurrentBundle().getServer()));
            JSONArray results = cloud.speedTests.get(0).getJSONArray("results");
            assertEquals(2, results.size());
            for (int i = 0; i < 2; i++) {
                JSONObject r = results.getJSONObject(i);
                assertEquals(200, r.getIntValue("responseCode"));
                assertEquals(r.getString("node").equals("127.0.12.2"), r.getBooleanValue("fromDNS"));
            }
            assertEquals(3, slow.heads.size());
            assertTrue(fast.heads.get(0), fast.heads.get(0).startsWith("HEAD http://a.test/p HTTP/1.1\r\nX-MAA-Auth: "));
            String url = server.url() + "/app/global/conf";
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
            assertTrue(fast.heads.get(fast.heads.size() - 1).startsWith("GET " + url + " HTTP/1.1\r\nX-MAA-Auth: "));
        }
    }

    @Test
    public void publicCallsReachTheDaemonTheCloudAndTheLogs() throws Exception {
        ProxyManager pm = restart("{\"access_log\":{\"mode\":1}}");
        TestHost.await(() -> !pm.getConfig().getAccessLogConfig().isDisabled());
        pm.activate(null);
        String token = pm.queryProxy("http://a.test/x");
        assertEquals(token, pm.queryProxy("http://a.test/x"));
        assertNotEquals(token, pm.queryProxy("http://a.test/y"));
        // the proxy at getAddress() forwards and writes the access log under the log dir
        Address address = pm.getAddress();
        Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address.getHost(), address.getPort()));
        assertEquals(200, ((HttpURLConnection) new URL(server.url() + "/app/global/conf").openConnection(local)).getResponseCode());
        assertEquals(new File(pm.getLogDir(), "access.log").getPath(), pm.getAccessLogPath());
        assertTrue(new String(Files.readAllBytes(new File(pm.getAccessLogPath()).toPath())).contains("/app/global/conf"));
        Socket socket = pm.connectSocket("127.0.0.1", URI.create(server.url()).getPort(), 1000);
        assertTrue(socket.isConnected());
        pm.closeSocket(socket);
        assertTrue(socket.isClosed());
        pm.enqueueReport(new ServiceReport("online"));
        TestHost.await(() -> reported("online").size() == 1);
    }

    @Test
    public void offlineReportsWaitDedupedByKeyUntilTheNetworkIsBack() throws Exception {
        ProxyManager pm = restart("{}");
        network(-1);
        pm.enqueueReport(new ServiceReport("offline-a"));
        pm.enqueueReport(new ServiceReport("offline-a"));
        pm.enqueueReport(new ServiceReport("offline-b"));
        assertTrue(reported("offline").isEmpty());
        network(ConnectivityManager.TYPE_WIFI);
        TestHost.await(() -> reported("offline-b").size() == 1);
        assertEquals(1, reported("offline-a").size());
    }

    @Test
    public void webPagesLoadWithTheProxyApplied() {
        Address address = ProxyHolder.get().getAddress();
        System.clearProperty("http.proxyHost");
        String url = server.url() + "/page";
        WebViewActivity.start(app, url, "t", false, true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(address.getHost(), System.getProperty("http.proxyHost"));
        assertEquals(String.valueOf(address.getPort()), System.getProperty("http.proxyPort"));
    }
}
