package com.obtatia.yomommajokes;

import com.ironsource.mobilcore.MobileCore;
import com.obtatia.yomommajokes.ads.AdManager;
import com.obtatia.yomommajokes.ads.AnalyticsTrackers;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ads.AppUtils;
import com.obtatia.yomommajokes.ads.JokeRepository;
import com.obtatia.yomommajokes.api.JokesApiClient;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import jokesserver.JokesServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * AppController from the manifest: the app's singletons are cleared after every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected JokesServer server;

    /** The jokes server replacement on the port the api_url string names, with its own store. */
    protected JokesServer startServer() throws IOException {
        server = new JokesServer(JokesServer.DEFAULT_PORT, new File("stubs/jokesserver")).start();
        return server;
    }

    /**
     * Runs the main looper, its clock going on 10 ms at a time, until the condition holds, as answers
     * arrive from other threads.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @After
    public void clearSingletons() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (JokeRepository.currentInstance() != null) {
            JokeRepository.currentInstance().release();
        }
        if (JokesApiClient.peekInstance() != null) {
            JokesApiClient.peekInstance().getRequestQueue().stop();
        }
        MobileCore.hideStickee();
        StartAppNativeAd.offer();
        clear(AnalyticsTrackers.class, "instance");
        clear(AppPrefs.class, "instance");
        clear(JokesApiClient.class, "instance");
        clear(JokeRepository.class, "instance");
        clear(AdManager.class, "instance");
        clear(AppController.class, "appController");
        clear(AppUtils.class, "screenWidth");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == int.class ? (Object) 0 : null);
    }
}
