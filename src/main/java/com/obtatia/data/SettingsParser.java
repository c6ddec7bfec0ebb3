package com.obtatia.data;

import com.a.a.a.e_2;
import com.a.a.a.h;

import java.io.IOException;

public final class SettingsParser {

    /**
     * Returns null unless the current token is START_OBJECT, which leaves Config.settings null.
     */
    public static Settings parse(e_2 jp) throws IOException {
        Settings result = new Settings();
        if (jp.c() != h.START_OBJECT) {
            jp.b();
            result = null;
        } else {
            while (jp.a() != h.END_OBJECT) {
                String fieldName = jp.d();
                jp.a();
                parseField(result, fieldName, jp);
                jp.b();
            }
        }
        return result;
    }

    /**
     * Keys are snake_case forms of the field names, except stickeez_delay_n2 for stickeezDelay.
     * Each key present overwrites its default. A JSON null on either mediation key stores null
     * rather than keeping the default string. Unknown keys return false, and parse ignores that
     * result.
     */
    public static boolean parseField(Settings result, String fieldName, e_2 jp) throws IOException {
        if ("stickeez_position".equals(fieldName)) {
            result.stickeezPosition = jp.i();
            return true;
        }
        if ("shuffle_interstitial".equals(fieldName)) {
            result.shuffleInterstitial = jp.j();
            return true;
        }
        if ("content_interval".equals(fieldName)) {
            result.contentInterval = jp.i();
            return true;
        }
        if ("stickeez_ads".equals(fieldName)) {
            result.stickeezAds = jp.j();
            return true;
        }
        if ("current_version".equals(fieldName)) {
            result.currentVersion = jp.i();
            return true;
        }
        if ("mediation_interstitials".equals(fieldName)) {
            result.mediationInterstitials = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("interstitial_interval".equals(fieldName)) {
            result.interstitialInterval = jp.i();
            return true;
        }
        if ("startapp_shuffle".equals(fieldName)) {
            result.startappShuffle = jp.j();
            return true;
        }
        if ("stickeez_delay_n2".equals(fieldName)) {
            result.stickeezDelay = jp.i();
            return true;
        }
        if ("interstitial_delay".equals(fieldName)) {
            result.interstitialDelay = jp.i();
            return true;
        }
        if ("video_ads".equals(fieldName)) {
            result.videoAds = jp.j();
            return true;
        }
        if ("exit_ads".equals(fieldName)) {
            result.exitAds = jp.j();
            return true;
        }
        if ("interstitial_ads".equals(fieldName)) {
            result.interstitialAds = jp.j();
            return true;
        }
        if ("mediation_contents".equals(fieldName)) {
            result.mediationContents = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        return false;
    }

}
