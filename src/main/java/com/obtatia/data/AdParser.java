/*
 * Reads one Ad from a streaming Jackson parser. parse walks the current object's key/value pairs
 * and hands each value token to parseField, which stores the six string properties. The parser
 * must already sit on the object's first token. On return it rests on the matching END_OBJECT, so
 * a caller looping over an array can simply call nextToken again.
 */
package com.obtatia.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AdParser {

    /**
     * Returns null, not an empty Ad, when the current token is not START_OBJECT; the preallocated
     * instance is discarded.
     */
    public static Ad parse(JsonParser jp) throws IOException {
        Ad result = new Ad();
        // Any non-object value yields null. skipChildren passes over a whole array, so the
        // caller's next nextToken continues after it, and does nothing for a scalar.
        if (jp.currentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            result = null;
        } else {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.currentName();
                // Step from the FIELD_NAME token to its value, so parseField sees the value as
                // currentToken.
                jp.nextToken();
                parseField(result, fieldName, jp);
                // If the value was an object or array that parseField did not consume, this jumps
                // to its closing token so the next nextToken lands on the following key. That
                // happens for an unknown key or a known key given a nested value.
                jp.skipChildren();
            }
        }
        return result;
    }

    /**
     * Returns true only for the six known keys. A JSON null stores null; any other value is read
     * with getText().
     */
    public static boolean parseField(Ad result, String fieldName, JsonParser jp) throws IOException {
        if ("title".equals(fieldName)) {
            result.title = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("description".equals(fieldName)) {
            result.description = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("img".equals(fieldName)) {
            result.image = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("cta".equals(fieldName)) {
            result.callToAction = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("url".equals(fieldName)) {
            result.url = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("namespace".equals(fieldName)) {
            result.namespace = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        return false;
    }

}
