/*
 * Holds the result code, lastUpdate value and file name read by UpdateCheckParser.
 */
package com.obtatia.data;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class UpdateCheck
{
    @JsonField
    public int result;

    @JsonField
    public int lastUpdate;

    @JsonField
    public String filename;
}
