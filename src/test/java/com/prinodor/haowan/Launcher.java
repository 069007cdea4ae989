package com.prinodor.haowan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.HomeActivity;
import com.prinodor.haowan.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.net.URI;

import javax.xml.xpath.XPathFactory;

/**
 * The start command: starts the stand-in server at the address of the host setting before the app is created,
 * runs the app from its launcher through the splash to the home screen, and prints what the home screen shows.
 * Run it with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static StandInServer server;

    /** Runs before Robolectric creates BaseApp, so the app reaches the server from its first line. */
    @BeforeClass
    public static void startServer() throws Exception {
        String hostUrl = XPathFactory.newInstance().newXPath().evaluate("/resources/string[@name='host_url']",
                new InputSource("src/main/res/values/strings.xml"));
        server = StandInServer.start(URI.create(hostUrl).getPort());
    }

    @Test
    public void start() {
        BaseApp app = BaseApp.getInstance();
        System.out.println("stand-in server at " + server.url() + ", the app's host setting " + app.hostUrl);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        final ListView feed = (ListView) home.findViewById(R.id.lv_home_fragment);
        TestHost.await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount()
                + feed.getFooterViewsCount());
        System.out.println("screen: " + home.getClass().getSimpleName() + " (" + app.getString(R.string.app_name) + ")");
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.home_tab);
        StringBuilder tabNames = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabNames.append(i > 0 ? " | " : "").append(((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println("tabs: " + tabNames);
        for (int i = feed.getHeaderViewsCount(); i < feed.getAdapter().getCount() - feed.getFooterViewsCount(); i++) {
            ItemHome item = (ItemHome) feed.getAdapter().getItem(i);
            System.out.println("feed: " + item.title + " — " + item.district + " " + item.cat_title);
        }
        server.stop();
    }
}
