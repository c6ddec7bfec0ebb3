/*
 * Builds an AdPlacements from an object whose keys banner, interstitial and content each hold an
 * array of ad objects. parse uses the same key loop as AdParser, and parseField turns each array
 * into a list by calling AdParser.parse once per element. Other keys are ignored and their nested
 * values skipped.
 */
package com.obtatia.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AdPlacementsParser {

    public static AdPlacements parse(JsonParser jp) throws IOException {
        AdPlacements result = new AdPlacements();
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

    public static boolean parseField(AdPlacements result, String fieldName, JsonParser jp) throws IOException {
        if ("content".equals(fieldName)) {
            List<Ad> collection = null;
            // A value that is not an array, JSON null included, leaves the list null, while an
            // empty array gives an empty list.
            if (jp.currentToken() == JsonToken.START_ARRAY) {
                collection = new ArrayList<Ad>();
                // Each nextToken lands on an element's first token, and AdParser.parse consumes an
                // object up to its END_OBJECT, so the loop stops at the array's END_ARRAY.
                // Non-object elements come back null and are dropped, so [{...}, 5, {...}] gives
                // two entries.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    Ad simpleElem = AdParser.parse(jp);
                    if (simpleElem != null) {
                        collection.add(simpleElem);
                    }
                }
            }
            // Assigned even when null, so with a duplicate key the last value wins.
            result.content = collection;
            return true;
        }
        if ("interstitial".equals(fieldName)) {
            List<Ad> collection = null;
            if (jp.currentToken() == JsonToken.START_ARRAY) {
                collection = new ArrayList<Ad>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    Ad simpleElem = AdParser.parse(jp);
                    if (simpleElem != null) {
                        collection.add(simpleElem);
                    }
                }
            }
            result.interstitial = collection;
            return true;
        }
        if ("banner".equals(fieldName)) {
            List<Ad> collection = null;
            if (jp.currentToken() == JsonToken.START_ARRAY) {
                collection = new ArrayList<Ad>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    Ad simpleElem = AdParser.parse(jp);
                    if (simpleElem != null) {
                        collection.add(simpleElem);
                    }
                }
            }
            result.banner = collection;
            return true;
        }
        return false;
    }

}
