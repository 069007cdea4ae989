package com.prinodor.haowan.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private StandInServer server;
    private final BaseApp app = BaseApp.getInstance();

    @Before
    public void setUp() {
        server = TestHost.start();
        ImageLoader.setNoImageMode(false);
    }

    @After
    public void tearDown() {
        ImageLoader.setNetworkDenied(false);
        server.stop();
    }

    /** The system reports a change to this network type. */
    private void networkChangesTo(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** Loads an image from the server: "loaded", or the loader's error text. */
    private String load(String name) {
        final String[] result = new String[1];
        new ImageLoader(app).display(new ImageView(app), server.url() + "/static/" + name + ".png", new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    result[0] = "loaded";
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                result[0] = error.getMessage();
            }
        }, null);
        TestHost.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void trafficSavingStopsImagesOffWifiAndResumesOnWifi() {
        networkChangesTo(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_traffic).performClick();
        assertEquals("image fetching is off", load("a"));
        networkChangesTo(ConnectivityManager.TYPE_WIFI);
        assertEquals("loaded", load("b"));
    }
}
