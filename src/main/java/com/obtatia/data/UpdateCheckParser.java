/*
 * Parses an update check response. fromJson opens a parser on the string, advances to the first
 * token and lets parse read the result, last-update and filename keys into a new UpdateCheck.
 */
package com.obtatia.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;

public final class UpdateCheckParser {

    public static UpdateCheck parse(JsonParser jp) throws IOException {
        UpdateCheck result = new UpdateCheck();
        // A top-level value that is not an object, such as an array or a bare number, makes
        // fromJson return null.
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

    public static boolean parseField(UpdateCheck result, String fieldName, JsonParser jp) throws IOException {
        if ("result".equals(fieldName)) {
            // Absent int keys leave Java's default 0, so a missing result cannot be told apart
            // from an explicit 0.
            result.result = jp.getIntValue();
            return true;
        }
        if ("last-update".equals(fieldName)) {
            result.lastUpdate = jp.getIntValue();
            return true;
        }
        if ("filename".equals(fieldName)) {
            result.filename = jp.currentToken() == JsonToken.VALUE_NULL ? null
                    : jp.getText();
            return true;
        }
        return false;
    }

    public static UpdateCheck fromJson(String json) throws IOException {
        JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(json);
        jp.nextToken();
        return UpdateCheckParser.parse(jp);
    }

}
