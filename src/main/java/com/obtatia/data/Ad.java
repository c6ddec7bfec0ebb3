/*
 * Holds one ad's title, description, image, call to action, link and namespace as public strings,
 * each marked for the annotated JSON mapping.
 */
package com.obtatia.data;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

/**
 * One ad of the config, filled by AdParser.
 */
@JsonType
public class Ad {

    @JsonField
    public String title;

    @JsonField
    public String description;

    @JsonField
    public String image;

    @JsonField
    public String callToAction;

    @JsonField
    public String url;

    @JsonField
    public String namespace;
}
