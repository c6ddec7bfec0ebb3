/*
 * Checks that starting the app from its manifest sets up every singleton service. It also checks
 * that the bundled database was copied and upgraded and its feed imported, leaving 36 jokes and a
 * stored last update time.
 */
package com.obtatia.yomommajokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.obtatia.yomommajokes.ads.AdManager;
import com.obtatia.yomommajokes.ads.AnalyticsTrackers;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ads.JokeRepository;
import com.obtatia.yomommajokes.api.JokesApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void applicationFromTheManifestSetsUpEveryService() {
        // Robolectric creates the manifest's application class before the test body runs, so
        // getApplication already returns the app that registered itself.
        AppController app = (AppController) RuntimeEnvironment.getApplication();

        assertSame(app, AppController.getInstance());
        assertNotNull(AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP));
        assertNotNull(AppPrefs.getInstance());
        assertNotNull(JokesApiClient.peekInstance());
        assertNotNull(AdManager.getInstance());
        // the asset database was copied and upgraded, and the bundled feed imported
        assertEquals(36, JokeRepository.currentInstance().countJokes());
        assertEquals(1446325000, AppPrefs.getInstance().getLastUpdateTime());
    }
}
