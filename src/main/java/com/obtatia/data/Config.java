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
     * These are not annotated and ConfigParser never sets them; AdManager splits them from the
     * settings' mediation lists.
     */
    public String[] contentNetworks;
    public String[] interstitialNetworks;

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
