package com.prinodor.haowan.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.server.Call;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    private final BaseApp app = BaseApp.getInstance();

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands a tapped message to the app's receiver as the push service does. */
    private void tap(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("m1");
        message.setContent(content);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
    }

    @Test
    public void appStartRegistersAndUploadsTheToken() {
        TestHost.await(() -> server.calls("/user/default/setDevice").size() == 1);
        Call call = server.calls("/user/default/setDevice").get(0);
        assertEquals(MiPushClient.getRegId(app), call.param("regid"));
        assertEquals("[]", call.param("topics"));
        assertEquals("1", call.param("push_flag"));
    }

    @Test
    public void tappedMessageOpensItsLinkInAWebPage() {
        String link = server.url() + "/item/default/content?id=2001&part=intro";
        tap("{\"link\":\"" + link + "\"}");
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("url"));
    }

    @Test
    public void appLinkOpensItsScreenAndMarksTheNextRequestAsFromThePush() {
        tap("{\"link\":\"com.iyaya.haowan://product/2001\"}");
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("product_id"));
        Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        TestHost.await(() -> server.calls("/item/default/view").size() == 1);
        assertEquals("notice_bar", server.calls("/item/default/view").get(0).param("_from_"));
    }
}
