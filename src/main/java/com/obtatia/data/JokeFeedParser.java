/*
 * Turns a JSON feed object into a JokeFeed. fromJson places a new parser on the first token, parse
 * walks the keys, and parseField reads the jokes array through JokeParser one element at a time.
 */
package com.obtatia.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JokeFeedParser {

    public static JokeFeed parse(JsonParser jp) throws IOException {
        JokeFeed result = new JokeFeed();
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

    public static boolean parseField(JokeFeed result, String fieldName, JsonParser jp) throws IOException {
        if ("jokes".equals(fieldName)) {
            List<Joke> collection = null;
            // Non-array values leave jokes null. Elements that are not objects make JokeParser
            // return null and are left out, so [{...}, null] yields one joke.
            if (jp.currentToken() == JsonToken.START_ARRAY) {
                collection = new ArrayList<Joke>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // Jokes built here come from the no-argument constructor, so each rating is
                    // computed only on the first getRating call.
                    Joke simpleElem = JokeParser.parse(jp);
                    if (simpleElem != null) {
                        collection.add(simpleElem);
                    }
                }
            }
            result.jokes = collection;
            return true;
        }
        if ("update-time".equals(fieldName)) {
            // getIntValue reads the current numeric token; a non-numeric value such as a string
            // makes Jackson throw rather than fall back to zero.
            result.updateTime = jp.getIntValue();
            return true;
        }
        if ("url".equals(fieldName)) {
            result.url = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        return false;
    }

    public static JokeFeed fromJson(String json) throws IOException {
        JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(json);
        jp.nextToken();
        return JokeFeedParser.parse(jp);
    }

}
