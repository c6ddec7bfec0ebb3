/*
 * Holds a list of jokes with an integer update time and a URL, filled by JokeFeedParser.
 */
package com.obtatia.data;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

import java.util.List;

@JsonType
public class JokeFeed {
    
    @JsonField
    public List<Joke> jokes;

    @JsonField
    public int updateTime;

    @JsonField
    public String url;
}
