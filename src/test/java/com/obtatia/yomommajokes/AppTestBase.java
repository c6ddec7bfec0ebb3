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

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * AppController from the manifest: the app's singletons are cleared after every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void clearSingletons() throws Exception {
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
