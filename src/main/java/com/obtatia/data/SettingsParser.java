/*
 * Reads a Settings object from JSON with snake_case keys, starting from a default Settings so only
 * keys present in the input change anything. parse drives the usual key loop, and parseField
 * matches each key against the fourteen known names. It returns false for other keys, whose nested
 * values parse then skips.
 */
package com.obtatia.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SettingsParser {

    public static Settings parse(JsonParser jp) throws IOException {
        // A non-object value returns null here, which ConfigParser stores in place of its default
        // Settings.
        Settings result = new Settings();
        if (jp.currentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            result = null;
        } else {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.currentName();
                jp.nextToken();
                parseField(result, fieldName, jp);
                jp.skipChildren();
            }
        }
        return result;
    }

    public static boolean parseField(Settings result, String fieldName, JsonParser jp) throws IOException {
        if ("stickeez_position".equals(fieldName)) {
            // getIntValue expects a numeric token; a quoted number or a boolean throws an
            // exception instead of keeping the default.
            result.stickeezPosition = jp.getIntValue();
            return true;
        }
        if ("shuffle_interstitial".equals(fieldName)) {
            // getBooleanValue accepts only JSON true or false; 1, 0 or a string throws.
            result.shuffleInterstitial = jp.getBooleanValue();
            return true;
        }
        if ("content_interval".equals(fieldName)) {
            result.contentInterval = jp.getIntValue();
            return true;
        }
        if ("stickeez_ads".equals(fieldName)) {
            result.stickeezAds = jp.getBooleanValue();
            return true;
        }
        if ("current_version".equals(fieldName)) {
            result.currentVersion = jp.getIntValue();
            return true;
        }
        if ("mediation_interstitials".equals(fieldName)) {
            // A JSON null here replaces the default list with null, whereas a missing key keeps
            // it.
            result.mediationInterstitials = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("interstitial_interval".equals(fieldName)) {
            result.interstitialInterval = jp.getIntValue();
            return true;
        }
        if ("startapp_shuffle".equals(fieldName)) {
            result.startappShuffle = jp.getBooleanValue();
            return true;
        }
        if ("stickeez_delay_n2".equals(fieldName)) {
            // The key carries an _n2 suffix, so a plain stickeez_delay key is not matched and
            // falls through to false.
            result.stickeezDelay = jp.getIntValue();
            return true;
        }
        if ("interstitial_delay".equals(fieldName)) {
            result.interstitialDelay = jp.getIntValue();
            return true;
        }
        if ("video_ads".equals(fieldName)) {
            result.videoAds = jp.getBooleanValue();
            return true;
        }
        if ("exit_ads".equals(fieldName)) {
            result.exitAds = jp.getBooleanValue();
            return true;
        }
        if ("interstitial_ads".equals(fieldName)) {
            result.interstitialAds = jp.getBooleanValue();
            return true;
        }
        if ("mediation_contents".equals(fieldName)) {
            result.mediationContents = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        return false;
    }

}
