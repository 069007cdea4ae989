package com.prinodor.haowan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.lib.core.net.http.RequestManager;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.dao.AppConfigDao;
import com.prinodor.haowan.entity.AppConfigTable;
import com.prinodor.haowan.entity.event.RefreshTitleEvent;
import com.prinodor.haowan.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;
    private final BaseApp app = BaseApp.getInstance();

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        // a home request still in flight would otherwise report its failure while the next test's app starts
        RequestManager.queue(app).cancelAll(request -> true);
        server.stop();
    }

    private HomeActivity launch() {
        server.conf().put("startup_time", "2");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    @Test
    public void launcherReachesHomeWithTheServerConfigSaved() {
        launch();
        AppConfigTable saved = new AppConfigDao().query();
        assertEquals("2", saved.startup_time);
        assertEquals("3", saved.splash_time);
        assertEquals(1, server.calls("/app/global/conf").size());
    }

    @Test
    public void tabsSwitchByTapAndByTabIndex() {
        HomeActivity home = launch();
        assertEquals(View.GONE, home.titleBar.getVisibility());
        ((RadioButton) home.tabGroup.getChildAt(1)).setChecked(true);
        assertEquals("附近", home.titleBar.getMiddleTextView().getText().toString());
        home.onNewIntent(new Intent().putExtra("tab_index", 3));
        TestHost.await(() -> "我的".equals(home.titleBar.getMiddleTextView().getText().toString()));
        home.onNewIntent(new Intent().putExtra("tab_index", 7));
        TestHost.await(() -> ((RadioButton) home.tabGroup.getChildAt(0)).isChecked());
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        HomeActivity home = launch();
        home.onBackPressed();
        assertEquals(app.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateOfferedOnlyForANewerVersion() {
        launch();
        TestHost.await(() -> server.calls("/app/global/version").size() == 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        server.seed().getJSONObject("version").put("version", "1.1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.1", app.latestVersion);
    }

    @Test
    public void anEventReachesOnlyItsTargetScreen() {
        HomeActivity home = launch();
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", server.url() + "/user/default/userPrivacy").putExtra("title", "协议"));
        web.setup();
        ((RadioButton) home.tabGroup.getChildAt(2)).setChecked(true);
        String calendarTitle = home.titleBar.getMiddleTextView().getText().toString();
        RefreshTitleEvent event = new RefreshTitleEvent();
        event.title = "新标题";
        EventBus.getInstance().post(event, WebViewActivity.class.getSimpleName());
        assertEquals("新标题", web.get().titleBar.getMiddleTextView().getText().toString());
        assertEquals(calendarTitle, home.titleBar.getMiddleTextView().getText().toString());
    }
}
