/*
 * Fills a Joke from one JSON object with single-letter keys, read either alone or per element of a
 * feed's jokes array. parse needs the parser on START_OBJECT and leaves it on the matching
 * END_OBJECT. That lets JokeFeedParser continue through the array with one nextToken call.
 */
package com.obtatia.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class JokeParser {

    public static Joke parse(JsonParser jp) throws IOException {
        // Fields not present keep the no-argument constructor's values: added, voteState and both
        // counts 0, and rating and the strings null.
        Joke result = new Joke();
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

    /**
     * Keys map as i id, p positiveVotes, d negativeVotes, a added, t text, j title, u url. Unlike
     * the Joke constructor, strings are stored without entity decoding or the URL prefix.
     */
    public static boolean parseField(Joke result, String fieldName, JsonParser jp) throws IOException {
        if ("i".equals(fieldName)) {
            result.id = jp.getIntValue();
            return true;
        }
        if ("p".equals(fieldName)) {
            // The rating is not computed here; because it starts null, the first getRating uses
            // the final p and d values whatever the key order.
            result.positiveVotes = jp.getIntValue();
            return true;
        }
        if ("t".equals(fieldName)) {
            result.text = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("a".equals(fieldName)) {
            result.added = jp.getIntValue();
            return true;
        }
        if ("j".equals(fieldName)) {
            result.title = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("u".equals(fieldName)) {
            result.url = jp.currentToken() != JsonToken.VALUE_NULL ? jp.getText()
                    : null;
            return true;
        }
        if ("d".equals(fieldName)) {
            result.negativeVotes = jp.getIntValue();
            return true;
        }
        return false;
    }

}
