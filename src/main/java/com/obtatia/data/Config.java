package com.obtatia.data;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Config {
    @JsonField
    public Settings settings;
    @JsonField
    public AdPlacements ads;

    /**
     * These are not annotated and ConfigParser never sets them, so they keep Java defaults.
     */
    public String[] blockedApps;
    public String[] allowedApps;

    public boolean enabled = true;

    /**
     * These defaults remain when the JSON omits settings or ads.
     */
    public Config()
    {
        this.settings = new Settings();
        this.ads = new AdPlacements();
    }
}
