package com.prinodor.haowan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.api.AppConfigManager;
import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.AppConfigTable;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.server.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stand-in server for a test, points the app's host setting at it, and runs the main looper. */
public final class TestHost {

    private TestHost() {
    }

    public static StandInServer start() {
        for (Class<?> singleton : new Class<?>[]{UserApi.class, AppConfigManager.class, EventBus.class}) {
            try {
                Field field = singleton.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            // The image loader's Volley loader batches replies through a main-looper post that a reset looper drops.
            Field loader = ImageLoader.class.getDeclaredField("volleyLoader");
            loader.setAccessible(true);
            loader.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInServer server = StandInServer.start();
        BaseApp app = BaseApp.getInstance();
        app.hostUrl = server.url();
        app.applyHost();
        return server;
    }

    /** Logs the seed user in through the app's own login call (fetching the server's key first). */
    public static void login() {
        final boolean[] done = new boolean[2];
        AppConfigManager.getInstance().fetchConfig(new ResponseCallback<AppConfigTable>() {
            @Override
            public void onSuccess(AppConfigTable config) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        UserApi.getInstance().login("13800000000", "haowan123", new ResponseCallback<User>() {
            @Override
            public void onFinish() {
                done[1] = true;
            }
        });
        await(() -> done[1]);
        if (!UserApi.getInstance().isLoggedIn()) {
            fail("login failed");
        }
    }

    /** Runs the main looper, moving its clock on, until {@code done} holds (at most 10 s). */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
