package com.prinodor.haowan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.db.UserDao;
import com.prinodor.haowan.entity.CalendarVO;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.entity.OrderNumber;
import com.prinodor.haowan.entity.SearchHotWords;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {
    private StandInServer server;

    /** Records the listener calls in order. */
    static class Recorder<T> extends ResponseCallback<T> {
        final List<String> calls = new ArrayList<String>();
        T data;
        Exception error;

        @Override public void onStart() { super.onStart(); calls.add("start"); }
        @Override public void onSuccess(T t) { super.onSuccess(t); data = t; calls.add("success"); }
        @Override public void onError(Exception e) { super.onError(e); error = e; calls.add("error"); }
        @Override public void onFinish() { super.onFinish(); calls.add("finish"); }
    }

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getAndPostReachTheCallbackWithParsedData() {
        final Recorder<CalendarVO> get = new Recorder<CalendarVO>() { };
        new ItemApi().loadCalendar(get);
        final Recorder<SearchHotWords> post = new Recorder<SearchHotWords>() { };
        new ItemApi().loadPopularWords(post);
        TestHost.await(() -> get.calls.contains("finish") && post.calls.contains("finish"));
        assertEquals("[start, success, finish]", get.calls.toString());
        assertEquals(8, get.data.getToday().length());
        assertFalse(post.data.words.isEmpty());
        assertEquals("POST", server.calls("/search/default/getPopularWord").get(0).method);
    }

    @Test
    public void noNetworkGivesTheNoNetworkToast() {
        BaseApp.getInstance().baseUrl = "http://127.0.0.1:1";
        final Recorder<CalendarVO> cb = new Recorder<CalendarVO>() { };
        new ItemApi().loadCalendar(cb);
        TestHost.await(() -> cb.calls.contains("finish"));
        assertEquals("[start, error, finish]", cb.calls.toString());
        assertEquals(BaseApp.getInstance().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeRefreshWithoutNetworkReportsTheErrorAfterAnEarlierLoad() {
        final Recorder<HomeModel> first = new Recorder<HomeModel>() { };
        new HomeApi().loadIndex(31.23, 121.47, true, first);
        TestHost.await(() -> first.calls.contains("finish"));
        assertEquals("[start, success, finish]", first.calls.toString());
        BaseApp.getInstance().baseUrl = "http://127.0.0.1:1";
        final Recorder<HomeModel> refresh = new Recorder<HomeModel>() { };
        new HomeApi().loadIndex(31.23, 121.47, false, refresh);
        TestHost.await(() -> refresh.calls.contains("finish"));
        assertEquals("[start, error, finish]", refresh.calls.toString());
    }

    @Test
    public void sessionCodesSaveAndClearTheLogin() {
        TestHost.login();
        User user = new UserDao().query();
        assertEquals("1001", user.user_id);
        assertEquals("1001", server.sessionUser(user.sid).getString("user_id"));
        // the server forgets the session: the next call answers 1403
        server.endSession(user.sid);
        final Recorder<OrderNumber> cb = new Recorder<OrderNumber>() { };
        UserApi.getInstance().loadScore(null, cb);
        TestHost.await(() -> cb.calls.contains("finish"));
        User cleared = new UserDao().query();
        assertNull(cleared.user_id);
        assertEquals(user.sid, cleared.sid);
        assertEquals(user.pkey, cleared.pkey);
        assertFalse(UserApi.getInstance().isLoggedIn());
    }

    @Test
    public void requestsAreSignedWithThePrivateKey() {
        TestHost.login();
        final Recorder<OrderNumber> cb = new Recorder<OrderNumber>() { };
        UserApi.getInstance().loadOrderCount(cb);
        TestHost.await(() -> cb.calls.contains("finish"));
        java.util.Map<String, String> sent = server.calls("/user/default/userOrderNum").get(0).params;
        java.util.TreeMap<String, String> signed = new java.util.TreeMap<String, String>(sent);
        signed.remove("");
        String sign = signed.remove("sign");
        signed.put("private_key", new UserDao().query().pkey);
        StringBuilder text = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : signed.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(com.prinodor.haowan.util.TextUtil.md5(text.toString()), sign);
        assertTrue(sent.get("").equals(new UserDao().query().sid));
    }
}
