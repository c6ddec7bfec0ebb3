/*
 * Runs ad mediation across three ad networks that are kept in a map under the names the config's
 * network lists use. init stores the activity, registers the providers and starts a config fetch.
 * The fetch returns the cached config at once and later replaces it through a callback that
 * shuffles, builds house ads, refreshes the home screen and reloads ads. Content ads and
 * interstitials each keep a rotating position in their own network list, so successive calls move
 * on to the next network. When no content network gives an ad, a house ad is returned instead.
 */
package com.obtatia.yomommajokes.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obtatia.data.Ad;
import com.obtatia.data.AdPlacements;
import com.obtatia.data.Config;
import com.obtatia.data.ConfigParser;
import com.obtatia.yomommajokes.api.JokesApiClient;
import com.obtatia.yomommajokes.api.callback.ResponseListener;
import com.obtatia.yomommajokes.adproviders.AdProvider;
import com.obtatia.yomommajokes.adproviders.HouseAdProvider;
import com.obtatia.yomommajokes.adproviders.MobileCoreProvider;
import com.obtatia.yomommajokes.adproviders.StartAppProvider;
import com.obtatia.yomommajokes.ui.activity.HomeActivity;
import com.obtatia.yomommajokes.ui.ad.AdItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    /**
     * Set only by initialize and returned as is by getInstance, so it is null until initialize
     * runs.
     */
    private static AdManager instance;

    /**
     * Stays null until init assigns it, so every method that reads config.settings or the network
     * arrays needs init to have run first.
     */
    private Config config;
    private Activity activity;
    /**
     * Keys must match the names that appear in the semicolon-separated mediation lists, since
     * nextNetwork looks providers up by those strings.
     */
    private Map<String, AdProvider> adNetworks = new HashMap<>();
    /**
     * Holds the last-used position in each network list per ad type. A value of -1 makes the next
     * nextNetwork call start at index 0.
     */
    private Map<AdProvider.AdType, Integer> adIndexes = new HashMap<>();

    public AdManager(Context context) {

    }

    /**
     * Must be called after initialize and before any show or get method. A second call replaces
     * the providers and starts another fetch.
     */
    public void init(Activity activity) {

        this.activity = activity;
        adNetworks.put("House", new HouseAdProvider(activity));
        adNetworks.put("MobileCore", new MobileCoreProvider(activity));
        adNetworks.put("StartApp", new StartAppProvider(activity));

        adIndexes.put(AdProvider.AdType.INTERSTITIAL, -1);
        adIndexes.put(AdProvider.AdType.CONTENT_AD, -1);

        // fetchConfig returns the cached config right away, so the loadAds call below works with
        // cached settings. This callback runs later, with fresh settings or with the cached
        // fallback.
        config = fetchConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(Config config) {

                AdManager.this.config = config;

                // The shuffled list is written back into the same array, so the config now holds a
                // new interstitial network order.
                if (AdManager.this.config.settings.shuffleInterstitial) {
                    List <String> sl = new ArrayList<>(Arrays.asList(AdManager.this.config.interstitialNetworks));
                    Collections.shuffle(sl);
                    int c = sl.size();
                    for (int i=0 ; i<c ; i++) {
                        AdManager.this.config.interstitialNetworks[i] = sl.get(i);
                    }
                }

                // Turns each content placement from the config into an AdItem and hands the whole
                // list to the house provider.
                if (AdManager.this.adNetworks.get("House") != null) {

                    List<AdItem> ads = new ArrayList<>();
                    for (final Ad ad : AdManager.this.config.ads.content) {

                        final AdItem adItem = new AdItem();
                        adItem.label = ad.namespace;
                        adItem.title = ad.title;
                        adItem.content = ad.description;
                        adItem.imageUrl = ad.image;
                        // The ad's url is stored in subtitle because the click listener below
                        // opens subtitle.
                        adItem.subtitle = ad.url;
                        adItem.shareText = ad.callToAction;
                        adItem.nativeAd = null;
                        adItem.defaultImageResId = 0;
                        adItem.clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AppUtils.openUrl(AdManager.this.activity, adItem.subtitle);
                            }
                        };
                        ads.add(adItem);
                    }

                    AdManager.this.adNetworks.get("House").setAds(ads, true);
                }

                // Reload content
                if (AdManager.this.activity != null && !AdManager.this.activity.isFinishing()) {

                    // Only the home screen is told to refresh, so content ads can be placed using
                    // the new config.
                    if (AdManager.this.activity instanceof HomeActivity) {
                        ((HomeActivity) AdManager.this.activity).refreshContent();
                    }
                }

                // Reload other ads
                AdManager.this.loadAds();
            }
        });

        // Caches ads with the cached config before the fetch completes. The callback calls loadAds
        // again once the new config arrives.
        loadAds();
    }

    /**
     * Forwards the lifecycle event to every registered provider. pauseAds and destroyAds below
     * follow the same pattern.
     */
    public void resumeAds() {

        if (this.adNetworks != null && this.adNetworks.size() > 0) {
            for (String key : this.adNetworks.keySet()) {
                this.adNetworks.get(key).onResume();
            }
        }
    }

    public void pauseAds() {

        if (this.adNetworks != null && this.adNetworks.size() > 0) {
            for (String key : this.adNetworks.keySet()) {
                this.adNetworks.get(key).onPause();
            }
        }
    }

    public void destroyAds() {

        if (this.adNetworks != null && this.adNetworks.size() > 0) {
            for (String key : this.adNetworks.keySet()) {
                this.adNetworks.get(key).closeStickeez();
            }
        }
    }

    /**
     * For each ad type, every non-house network preloads an ad, and every network including House
     * receives the current config. Each type's rotation index is then reset to -1, so the next
     * pick starts again at the first listed network.
     */
    public AdManager loadAds() {

        // Caching ad interstitial and content ads
        for (AdProvider.AdType adType : this.adIndexes.keySet()) {

            for (String adNetKey : this.adNetworks.keySet()) {

                // House is not asked to load because its items come from the config's content
                // placements, which the init callback sets.
                if (!adNetKey.equals("House")) {
                    this.adNetworks.get(adNetKey).loadAd(this.activity, adType);
                }

                this.adNetworks.get(adNetKey).setConfig(config);
            }

            this.adIndexes.put(adType, -1);
        }
        return this;
    }

    /**
     * Tries networks in rotation and counts each empty result. With contentNetworks ["A","B"] and
     * both returning null, pos becomes 1 and the loop continues, then pos becomes 2, which reaches
     * the length, so a house ad is used. A name with no registered provider goes straight to the
     * house ad.
     */
    public AdItem getContentAd() {
        int pos = 0;
        AdItem ad = null;
        AdProvider provider;
        while(true) {

            provider = nextNetwork(AdProvider.AdType.CONTENT_AD);
            if (provider != null) {

                ad = provider.nextContentAd(this.activity);
                if (ad == null) {

                    pos++;
                    if (pos < config.contentNetworks.length) {
                        continue;
                    }
                }
            }
            if (provider == null || pos >= config.contentNetworks.length) {
                ad = getHouseAd(); // Use HOUSE ads
            }
            break;
        }

        return ad;
    }

    /**
     * The cast relies on init having stored a HouseAdProvider under "House".
     */
    public AdItem getHouseAd() {
        return ((HouseAdProvider) this.adNetworks.get("House")).getAd();
    }

    /**
     * A null activity falls back to the one given to init. Nothing is shown while interstitials
     * are disabled in the settings or the activity is finishing.
     */
    public void showInterstitial(Activity activity) {

        if (activity == null) {
            activity = this.activity;
        }

        if (this.config.settings.interstitialAds &&
                activity != null && !activity.isFinishing()) {

            int pos = 0;
            boolean shown = false;
            AdProvider provider;
            while(true) {

                provider = nextNetwork(AdProvider.AdType.INTERSTITIAL);
                if (provider != null) {
                    shown = provider.showInterstitial(activity);
                }

                // Stop when no network is left or an interstitial was shown
                if (provider != null && !shown) {

                    // At most interstitialNetworks.length networks are tried in one call. The loop
                    // also ends early when a listed name has no provider.
                    pos++;
                    if (pos < this.config.interstitialNetworks.length) {
                        continue;
                    }
                }
                break;
            }
        }
    }

    public void showStartAppAd(Activity activity) {

        if (activity == null) {
            activity = this.activity;
        }

        if (this.config.settings.exitAds &&
                activity != null && !activity.isFinishing()) {

            AdProvider provider = this.adNetworks.get("StartApp");
            if (provider != null) {

                provider.showExitAd(activity);
            }
        }
    }

    /**
     * Returns true only when a stickeez was started by this call. It returns false when the
     * feature is off, the activity is finishing, or one is already showing.
     */
    public boolean showMobileCoreAd(Activity activity) {

        if (activity == null) {
            activity = this.activity;
        }

        if (this.config.settings.stickeezAds &&
                activity != null && !activity.isFinishing()) {

            AdProvider provider = this.adNetworks.get("MobileCore");
            if (provider != null && !provider.isStickeezShowing()) {

                provider.showStickeez(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * Advances the stored index for the type and wraps it to 0 past the end. With
     * interstitialNetworks ["MobileCore","StartApp"] and index -1, calls return MobileCore (0),
     * then StartApp (1), then MobileCore again (wrapped from 2 to 0).
     */
    private AdProvider nextNetwork(AdProvider.AdType adType) {

        if (adType.equals(AdProvider.AdType.INTERSTITIAL)) {

            int idx = this.adIndexes.get(AdProvider.AdType.INTERSTITIAL);
            AdProvider provider = null;
            if (this.config.interstitialNetworks != null && this.config.interstitialNetworks.length > 0) {

                ++idx;
                if (idx < 0 || idx >= this.config.interstitialNetworks.length) {
                    idx = 0;
                }

                // A listed name that is not registered yields null, but the advanced index is
                // still stored below.
                if (this.adNetworks.containsKey(this.config.interstitialNetworks[idx])) {
                    provider = this.adNetworks.get(this.config.interstitialNetworks[idx]);
                }
            }
            this.adIndexes.put(AdProvider.AdType.INTERSTITIAL, idx);
            return provider;

        } else if (adType.equals(AdProvider.AdType.CONTENT_AD)) {

            int idx = this.adIndexes.get(AdProvider.AdType.CONTENT_AD);
            AdProvider provider = null;
            if (this.config.contentNetworks != null && this.config.contentNetworks.length > 0) {

                ++idx;
                if (idx < 0 || idx >= this.config.contentNetworks.length) {
                    idx = 0;
                }

                if (this.adNetworks.containsKey(this.config.contentNetworks[idx])) {
                    provider = this.adNetworks.get(this.config.contentNetworks[idx]);
                }
            }
            this.adIndexes.put(AdProvider.AdType.CONTENT_AD, idx);
            return provider;

        }
        return null;
    }

    /**
     * On a parsed response, the fresh config is normalized, persisted and passed to the callback.
     * A parse IOException or a network error passes the cached config instead.
     */
    public Config fetchConfig(final ConfigCallback callback) {

        JokesApiClient.peekInstance().fetchContent(new ResponseListener() {
            @Override
            public void onResponse(String data) {
                try {
                    // Try parsing the config
                    config = ConfigParser.fromJson(data);
                    // Every freshly parsed config is marked as not enabled before it is saved and
                    // delivered.
                    config.enabled = false;
                    normalizeConfig(config);
                    // Only the settings fields are persisted, so content ad placements come from a
                    // fresh fetch and not from the cache.
                    AppPrefs.getInstance().saveConfig(config);

                    if (callback != null) {
                        callback.onConfigLoaded(config);
                    }

                } catch (IOException io) {
                    if (callback != null) {
                        callback.onConfigLoaded(loadCachedConfig());
                    }
                }
            }

            @Override
            public void onError(int errorId, String data) {
                if (callback != null) {
                    callback.onConfigLoaded(loadCachedConfig());
                }
            }
        });
        // The caller gets the cached config synchronously, while the fetch result arrives later
        // through the callback.
        return loadCachedConfig();
    }

    /**
     * Starts from a default Config, overlays the settings stored by saveConfig, then fills in
     * derived fields.
     */
    public Config loadCachedConfig() {
        Config config = AppPrefs.getInstance().loadConfig(new Config());
        normalizeConfig(config);
        return config;
    }

    /**
     * Splits the semicolon-separated mediation strings into the arrays that nextNetwork indexes.
     * It also replaces null placement lists with empty ones, so loops such as the one over
     * ads.content do not hit null.
     */
    private void normalizeConfig(Config config) {
        config.contentNetworks = config.settings.mediationContents.split(";");
        config.interstitialNetworks = config.settings.mediationInterstitials.split(";");

        if (config.ads == null) {
            config.ads = new AdPlacements();
        }
        if (config.ads.banner == null) {
            config.ads.banner = new ArrayList<>();
        }
        if (config.ads.interstitial == null) {
            config.ads.interstitial = new ArrayList<>();
        }
        if (config.ads.content == null) {
            config.ads.content = new ArrayList<>();
        }
    }

    /**
     * Creates the instance lazily on the first call. Later calls ignore their context and return
     * the same instance.
     */
    public static AdManager initialize(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Receives the config to use after a fetch, whether fresh or the cached fallback.
     */
    public interface ConfigCallback {

        void onConfigLoaded(final Config config);
    }
}
