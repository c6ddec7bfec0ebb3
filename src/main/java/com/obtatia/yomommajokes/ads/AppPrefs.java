/*
 * Stores app state in one private SharedPreferences file: the start-up count, the ad settings part
 * of the remote config, notification timing, rate-dialog state and vote counts. saveConfig and
 * loadConfig use the same keys, so a saved config can be overlaid later on a default one. Several
 * getters read those keys directly and apply their own defaults or clamping.
 */
package com.obtatia.yomommajokes.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ironsource.mobilcore.MobileCore;
import com.obtatia.data.Config;

public class AppPrefs {

    private static AppPrefs instance;
    private SharedPreferences prefs;
    private Context context;

    /**
     * Creates the instance lazily on the first call. getInstance returns null before that, so
     * initialize must run before any getInstance use.
     */
    public static AppPrefs initialize(Context context) {

        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    protected AppPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("YoMamaJokesPrefs", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Read-modify-write with apply, so the returned count is the new value even before the write
     * reaches disk.
     */
    public int incrementStartUps() {
        int v = getStartUps();
        ++v;
        prefs.edit().putInt("PREFS_START_UPS", v).apply();
        return v;
    }

    public int getStartUps() {
        return prefs.getInt("PREFS_START_UPS", 0);
    }

    public void saveConfig(Config config) {

        prefs.edit()
                .putBoolean("PREFS_ADS_START_APP_SHUFFLE", config.settings.startappShuffle)
                .putBoolean("PREFS_ADS_SHUFFLE_INTERSTITIAL", config.settings.shuffleInterstitial)
                .putInt("PREFS_ADS_STICKEEZ_DELAY_N2", config.settings.stickeezDelay)
                .putInt("PREFS_ADS_STICKEEZ_POSITION", config.settings.stickeezPosition)
                .putString("PREFS_ADS_M_INTERSTITIALS", config.settings.mediationInterstitials)
                .putString("PREFS_ADS_M_CONTENTS", config.settings.mediationContents)
                .putBoolean("PREFS_ADS_EXIT_ADS", config.settings.exitAds)
                .putBoolean("PREFS_ADS_VIDEO_ADS", config.settings.videoAds)
                .putBoolean("PREFS_ADS_STICKEEZ_ADS", config.settings.stickeezAds)
                .putBoolean("PREFS_ADS_INTERSTITIAL_ADS", config.settings.interstitialAds)
                .putInt("PREFS_ADS_INTERSTITIAL_DELAY", config.settings.interstitialDelay)
                .putInt("PREFS_ADS_INTERSTITIAL_INTERVAL", config.settings.interstitialInterval)
                .putInt("PREFS_ADS_CONTENT_INTERVAL", config.settings.contentInterval)
                .putInt("PREFS_CURRNT_APP_VERSION", config.settings.currentVersion)
                .apply();
    }

    /**
     * Each stored value is read with the passed config's current field as the default, so keys
     * that were never saved leave those fields unchanged.
     */
    public Config loadConfig(Config config) {

        config.settings.startappShuffle = prefs.getBoolean("PREFS_ADS_START_APP_SHUFFLE", config.settings.startappShuffle);
        config.settings.shuffleInterstitial = prefs.getBoolean("PREFS_ADS_SHUFFLE_INTERSTITIAL", config.settings.shuffleInterstitial);

        config.settings.stickeezDelay = prefs.getInt("PREFS_ADS_STICKEEZ_DELAY_N2", config.settings.stickeezDelay);
        config.settings.stickeezPosition = prefs.getInt("PREFS_ADS_STICKEEZ_POSITION", config.settings.stickeezPosition);
        config.settings.mediationInterstitials = prefs.getString("PREFS_ADS_M_INTERSTITIALS", config.settings.mediationInterstitials);

        config.settings.mediationContents = prefs.getString("PREFS_ADS_M_CONTENTS", config.settings.mediationContents);

        config.settings.exitAds = prefs.getBoolean("PREFS_ADS_EXIT_ADS", config.settings.exitAds);
        config.settings.videoAds = prefs.getBoolean("PREFS_ADS_VIDEO_ADS", config.settings.videoAds);
        config.settings.stickeezAds = prefs.getBoolean("PREFS_ADS_STICKEEZ_ADS", config.settings.stickeezAds);
        config.settings.interstitialAds = prefs.getBoolean("PREFS_ADS_INTERSTITIAL_ADS", config.settings.interstitialAds);
        config.settings.interstitialDelay = prefs.getInt("PREFS_ADS_INTERSTITIAL_DELAY", config.settings.interstitialDelay);
        config.settings.interstitialInterval = prefs.getInt("PREFS_ADS_INTERSTITIAL_INTERVAL", config.settings.interstitialInterval);
        config.settings.contentInterval = prefs.getInt("PREFS_ADS_CONTENT_INTERVAL", config.settings.contentInterval);
        config.settings.currentVersion = prefs.getInt("PREFS_CURRNT_APP_VERSION", config.settings.currentVersion);

        return config;
    }

    /*
    * Returns false when the installed version code is lower than the stored current app version.
    * */
    public boolean isAppUpToDate() {

        boolean uptodate = true;
        int currentAppVersion = 0;
        // With no stored version, the default is the installed version itself, so the check
        // passes. A lookup failure also leaves the result true.
        if (this.context != null) {
            try {
                currentAppVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
                uptodate = currentAppVersion >= prefs.getInt("PREFS_CURRNT_APP_VERSION", currentAppVersion);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        }
        return uptodate;
    }

    public int getContentInterval() {

        // Clamps the stored interval. For example, 0 or 1 become 5, 25 becomes 10, and 8 stays 8.
        int v = prefs.getInt("PREFS_ADS_CONTENT_INTERVAL", 0);
        if (v < 2) {
            v = 5;
        } else if (v > 20) {
            v = 10;
        }
        return v;
    }

    public int getStickeezDelay() {

        return prefs.getInt("PREFS_ADS_STICKEEZ_DELAY_N2", 30000);
    }

    public MobileCore.EStickeezPosition getStickeezPosition() {

        // Maps the stored code 1 to 5 to a position. Code 0 or any other value gives BOTTOM_LEFT.
        int t = prefs.getInt("PREFS_ADS_STICKEEZ_POSITION", 0);
        MobileCore.EStickeezPosition p = MobileCore.EStickeezPosition.BOTTOM_LEFT;
        if (t == 1) {
            p = MobileCore.EStickeezPosition.BOTTOM_RIGHT;
        } else if (t == 2) {
            p = MobileCore.EStickeezPosition.MIDDLE_LEFT;
        } else if (t == 3) {
            p = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
        } else if (t == 4) {
            p = MobileCore.EStickeezPosition.TOP_LEFT;
        } else if (t == 5) {
            p = MobileCore.EStickeezPosition.TOP_RIGHT;
        }
        return p;
    }

    public int getInterstitialDelay() {

        return prefs.getInt("PREFS_ADS_INTERSTITIAL_DELAY", 120000);
    }

    public int getInterstitialInterval() {

        return prefs.getInt("PREFS_ADS_INTERSTITIAL_INTERVAL", 120000);
    }

    public void setLastUpdateTime(int time) {
        prefs.edit().putInt("PrefsLastUpdateTime", time).apply();
    }

    public void setLastUpdateUserTime(long time) {
        prefs.edit().putLong("PrefsLastUpdateUserTime", time).apply();
    }

    public int getLastUpdateTime() {
        return prefs.getInt("PrefsLastUpdateTime", 1446455268);
    }

    public long getLastUpdateUserTime() {
        return prefs.getLong("PrefsLastUpdateUserTime", 0);
    }

    public boolean shouldShowNotification() {
        int lastTime = prefs.getInt("PREFS_LAST_NOTIFICATION_TIME", 0);
        // Times are in seconds since the epoch, and 2 * 24 * 60 * 60 = 172800 is two days. A
        // never-set time of 0 therefore always returns true.
        if (lastTime + (2 * 24 * 60 * 60) < (int) (System.currentTimeMillis() / 1000)) {
            return true;
        }
        return false;
    }

    public void markNotificationShown() {
        prefs.edit().putInt("PREFS_LAST_NOTIFICATION_TIME", (int) (System.currentTimeMillis() / 1000)).apply();
    }

    public boolean isRateDialogEnabled() {
        return prefs.getBoolean("PREFS_RATE_DIALOG_ENABLED", true);
    }

    public boolean shouldPromptRate() {
        int up = prefs.getInt("PrefsVotesUp", 0);
        int down = prefs.getInt("PrefsVotesDown", 0);
        int startups = prefs.getInt("PREFS_START_UPS", 0);
        // Returns true on start-up 1 or 3 with more than 7 votes and down at most 30% of up, or on
        // any start-up after the fourth. For example, startups 3, up 7, down 2 gives 9 votes and
        // 2.1 >= 2, so it returns true.
        if (((startups == 1 || startups == 3) && up + down > 7 && up * 0.3 >= down) ||
                (startups > 4)) {
            return true;
        }
        return false;
    }

    public void disableRateDialog() {
        prefs.edit().putBoolean("PREFS_RATE_DIALOG_ENABLED", false).apply();
    }

    public boolean recordVoteUp() {
        boolean success = false;
        try {
            // Uses commit, which writes synchronously and reports success. Any exception is
            // swallowed and the method returns false.
            success = prefs.edit().putInt("PrefsVotesUp", prefs.getInt("PrefsVotesUp", 0) + 1).commit();
        } catch (Exception e) {
        }
        return success;
    }

    public boolean recordVoteDown() {
        boolean success = false;
        try {
            success = prefs.edit().putInt("PrefsVotesDown", prefs.getInt("PrefsVotesDown", 0) + 1).commit();
        } catch (Exception e) {
        }
        return success;
    }
}
