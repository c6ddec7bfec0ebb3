/*
 * Drives AdManager through a HomeActivity built by Robolectric, with or without the stub jokes
 * server. Results are checked through the log lines read from ShadowLog under the MobileCore and
 * StartApp tags, and through the activity a clicked ad starts. Without a server, the built-in
 * defaults apply. With one, launch waits until the fetched config has been applied. Timed ads are
 * driven by moving the main looper's clock forward.
 */
package com.obtatia.yomommajokes.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtatia.yomommajokes.AppTestBase;
import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ui.activity.HomeActivity;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdManagerTest extends AppTestBase {

    private HomeActivity activity;

    /** HomeActivity set up, with the config from the server when it runs. */
    private AdManager launch() throws Exception {
        // setup takes the activity through create, start and resume, so onCreate has already
        // scheduled the ad tasks.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (server != null) {
            // The config arrives from Volley's threads, so the wait polls until the content
            // interval reads 6, which the test takes as the server's value.
            idleUntil(() -> AppPrefs.getInstance().getContentInterval() == 6);
        }
        // Runs what was posted to the main thread without moving the clock, so the timed ad tasks
        // stay pending.
        shadowOf(Looper.getMainLooper()).idle();
        return AdManager.getInstance();
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void serverConfigIsSavedAndUsedWhenTheServerIsDown() throws Exception {
        startServer();
        launch();
        // The saved config keeps the mediation setting as one semicolon-separated string, next to
        // the parsed list of content networks.
        assertEquals("StartApp;House", AdManager.getInstance().loadCachedConfig().settings.mediationContents);
        assertEquals(List.of("StartApp", "House"), Arrays.asList(AdManager.getInstance().loadCachedConfig().contentNetworks));

        // Setting server to null makes launch skip the wait, and keeps clearSingletons from
        // stopping the server a second time.
        server.stop();
        server = null;
        AdManager ads = launch();
        // interstitials stay on as the cached config says; the default config has them off
        ads.showInterstitial(activity);
        assertTrue(logged("MobileCore").contains("Interstitial shown"));
    }

    @Test
    public void contentAdsComeFromStartAppThenTheConfigsHouseAds() throws Exception {
        String description = "A puzzle game with hundreds of levels, daily challenges, hints when you are stuck and no timers at all.";
        // The first offer carries the app's own package name and is expected to be skipped, so
        // Puzzle Quest is the first content ad returned.
        StartAppNativeAd.offer(
                new NativeAdDetails("Already There", "installed", "http://localhost:8089/img/club.png", "com.obtatia.yomommajokes"),
                new NativeAdDetails("Puzzle Quest", description, "http://localhost:8089/img/daily.png", "com.example.puzzle"));
        startServer();
        AdManager ads = launch().loadAds();

        AdItem nativeAd = ads.getContentAd();
        assertEquals("Puzzle Quest", nativeAd.title);
        // The description is cut to its first 90 characters, followed by three dots.
        assertEquals(description.substring(0, 90) + "...", nativeAd.content);

        // The next call moves past the native ads to one of the config's two house ads. Either may
        // come, so both titles are accepted, and the opened URL is checked against the one picked.
        AdItem houseAd = ads.getContentAd();
        assertTrue(houseAd.title, Arrays.asList("Joke of the Day", "Comedy Club Tonight").contains(houseAd.title));
        houseAd.clickListener.onClick(null);
        String url = shadowOf(activity).getNextStartedActivity().getDataString();
        assertEquals(houseAd.title.equals("Joke of the Day") ? "https://jokes.example/daily" : "https://jokes.example/club", url);
    }

    @Test
    public void withoutNetworksTheBuiltInHouseAdShows() throws Exception {
        AdItem ad = launch().getContentAd();
        // With no server and no offered ads, the title and call to action come from the ad_title
        // and ad_cta resource arrays.
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.ad_title)).contains(ad.title));
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.ad_cta)).contains(ad.shareText));
        ad.clickListener.onClick(null);
        assertEquals("market://search?q=pub:Sample+Developer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialsFollowTheMediationListOnTheirSchedule() throws Exception {
        startServer();
        launch();
        // After 121 seconds, only MobileCore has shown an interstitial. After 150 seconds more,
        // StartApp has shown one too, following the order of the mediation list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(logged("MobileCore").contains("Interstitial shown"));
        assertFalse(logged("StartApp").contains("Interstitial shown"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertTrue(logged("StartApp").contains("Interstitial shown"));
    }

    @Test
    public void interstitialsStayOffByDefault() throws Exception {
        launch();
        // Five minutes on the default config pass without an interstitial from either network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertFalse(logged("MobileCore").contains("Interstitial shown"));
        assertFalse(logged("StartApp").contains("Interstitial shown"));
    }

    @Test
    public void exitAdOnBackAndStickeezOnce() throws Exception {
        startServer();
        AdManager ads = launch();
        // After 31 seconds the one-shot stickeez has run, a further call returns false, and
        // destroyAds hides the stickeez.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(logged("MobileCore").contains("Stickeez shown at BOTTOM_LEFT"));
        assertFalse(ads.showMobileCoreAd(activity));
        ads.destroyAds();
        assertTrue(logged("MobileCore").contains("Stickeez hidden"));

        activity.onBackPressed();
        assertTrue(logged("StartApp").contains("Exit ad shown"));
    }
}
