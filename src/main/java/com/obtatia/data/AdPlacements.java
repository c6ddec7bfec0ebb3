/*
 * Holds one list of Ad entries per placement kind, filled by AdPlacementsParser.
 */
package com.obtatia.data;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

import java.util.List;

@JsonType
public class AdPlacements {

    @JsonField
    public List<Ad> banner;

    @JsonField
    public List<Ad> interstitial;

    @JsonField
    public List<Ad> content;

}
