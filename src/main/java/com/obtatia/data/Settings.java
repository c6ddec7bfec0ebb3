/*
 * Holds ad and display settings with built-in defaults that SettingsParser overwrites key by key,
 * so any key missing from the JSON keeps the value set here. The two mediation fields hold network
 * names separated by semicolons, and the int fields hold whatever numbers the JSON supplies.
 */
package com.obtatia.data;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Settings
{
    @JsonField
    public boolean startappShuffle = true;

    @JsonField
    public boolean shuffleInterstitial = true;

    @JsonField
    public int stickeezDelay = 60000;

    @JsonField
    public int stickeezPosition = 0;

    @JsonField
    public String mediationInterstitials = "MobileCore;StartApp;MobileCore";

    @JsonField
    public String mediationContents = "StartApp;StartApp;StartApp;House";

    @JsonField
    public boolean exitAds = false;

    @JsonField
    public boolean videoAds = false;

    @JsonField
    public boolean stickeezAds = true;

    @JsonField
    public boolean interstitialAds = false;

    @JsonField
    public int interstitialDelay = 120000;

    @JsonField
    public int interstitialInterval = 150000;

    @JsonField
    public int contentInterval = 5;

    @JsonField
    public int currentVersion = -1;
}
