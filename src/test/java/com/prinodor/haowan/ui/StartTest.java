package com.prinodor.haowan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.AppConfigManager;
import com.prinodor.haowan.dao.AppConfigDao;
import com.prinodor.haowan.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherReachesHomeWithConfigSaved() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final BaseApp app = BaseApp.getInstance();
        TestHost.await(() -> peekStarted(app) != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.5", new AppConfigDao().query().startup_time);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home);
    }

    private static Intent peekStarted(BaseApp app) {
        return shadowOf(app).peekNextStartedActivity();
    }
}
