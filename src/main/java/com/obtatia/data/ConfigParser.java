/*
 * Reads a Config from JSON. fromJson creates a parser on the string, steps to its first token and
 * calls parse, which sends the settings and ads values to their own parsers.
 */
package com.obtatia.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;

public final class ConfigParser {

    public static Config parse(JsonParser jp) throws IOException {
        // The Config constructor already fills settings and ads with defaults, so a document
        // lacking either key keeps them.
        Config result = new Config();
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

    public static boolean parseField(Config result, String fieldName, JsonParser jp) throws IOException {
        if ("settings".equals(fieldName)) {
            // A non-object value makes SettingsParser return null, replacing the default instance
            // with null.
            result.settings = SettingsParser.parse(jp);
            return true;
        }
        if ("ads".equals(fieldName)) {
            result.ads = AdPlacementsParser.parse(jp);
            return true;
        }
        return false;
    }

    public static Config fromJson(String json) throws IOException {
        JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(json);
        jp.nextToken();
        return ConfigParser.parse(jp);
    }

}
